/*
 * Holds the Morse table: a HashMap from lower-case character strings to Ctm1 entries, each with a
 * dot-dash pattern and a category (c letters, n digits, b punctuation, s the blank). The
 * constructor fills the map and derives counts and dit-unit lengths through morse_prop. It also
 * builds sorted strings of all letters, digits and punctuation. sgc lowercases its key before the
 * lookup.
 */
package galnozo.fra.com;

import java.util.Arrays;
import java.util.HashMap;

public class Morse_store {

    HashMap<String, Ctm1> ctm = new HashMap<>();

    String all_chars = "";
    String all_nums = "";
    String all_sz = "";

    public Morse_store() {
        initMs_Components();
    }

    private void initMs_Components() {

        ctm.put("a", new Ctm1("a", ".-", "c"));
        ctm.put("b", new Ctm1("b", "-...", "c"));
        ctm.put("c", new Ctm1("c", "-.-.", "c"));
        ctm.put("d", new Ctm1("d", "-..", "c"));
        ctm.put("e", new Ctm1("e", ".", "c"));
        ctm.put("f", new Ctm1("f", "..-.", "c"));
        ctm.put("g", new Ctm1("g", "--.", "c"));
        ctm.put("h", new Ctm1("h", "....", "c"));
        ctm.put("i", new Ctm1("i", "..", "c"));
        ctm.put("j", new Ctm1("j", ".---", "c"));
        ctm.put("k", new Ctm1("k", "-.-", "c"));
        ctm.put("l", new Ctm1("l", ".-..", "c"));
        ctm.put("m", new Ctm1("m", "--", "c"));
        ctm.put("n", new Ctm1("n", "-.", "c"));
        ctm.put("o", new Ctm1("o", "---", "c"));
        ctm.put("p", new Ctm1("p", ".--.", "c"));
        ctm.put("q", new Ctm1("q", "--.-", "c"));
        ctm.put("r", new Ctm1("r", ".-.", "c"));
        ctm.put("s", new Ctm1("s", "...", "c"));
        ctm.put("t", new Ctm1("t", "-", "c"));
        ctm.put("u", new Ctm1("u", "..-", "c"));
        ctm.put("v", new Ctm1("v", "...-", "c"));
        ctm.put("w", new Ctm1("w", ".--", "c"));
        ctm.put("x", new Ctm1("x", "-..-", "c"));
        ctm.put("y", new Ctm1("y", "-.--", "c"));
        ctm.put("z", new Ctm1("z", "--..", "c"));

        ctm.put("0", new Ctm1("0", "-----", "n"));
        ctm.put("1", new Ctm1("1", ".----", "n"));
        ctm.put("2", new Ctm1("2", "..---", "n"));
        ctm.put("3", new Ctm1("3", "...--", "n"));
        ctm.put("4", new Ctm1("4", "....-", "n"));
        ctm.put("5", new Ctm1("5", ".....", "n"));
        ctm.put("6", new Ctm1("6", "-....", "n"));
        ctm.put("7", new Ctm1("7", "--...", "n"));
        ctm.put("8", new Ctm1("8", "---..", "n"));
        ctm.put("9", new Ctm1("9", "----.", "n"));

        ctm.put(".", new Ctm1(".", ".-.-.-", "b"));
        ctm.put(",", new Ctm1(",", "--..--", "b"));
        ctm.put(":", new Ctm1(":", "---...", "b"));
        ctm.put(";", new Ctm1(";", "-.-.-.", "b"));
        ctm.put("?", new Ctm1("?", "..--..", "b"));
        ctm.put("-", new Ctm1("-", "-....-", "b"));
        ctm.put("_", new Ctm1("_", "..--.-", "b"));
        ctm.put("(", new Ctm1("(", "-.--.", "b"));
        ctm.put(")", new Ctm1(")", "-.--.-", "b"));
        ctm.put("'", new Ctm1("'", ".----.", "b"));
        ctm.put("=", new Ctm1("=", "-...-", "b"));
        ctm.put("*", new Ctm1("*", "-..-", "b"));
        ctm.put("+", new Ctm1("+", ".-.-.", "b"));
        ctm.put("/", new Ctm1("/", "-..-.", "b"));
        ctm.put("@", new Ctm1("@", ".--.-.", "b"));
        ctm.put("$", new Ctm1("$", "...-..-", "b"));
        ctm.put("\"", new Ctm1("\"", ".-..-.", "b"));
        // The blank's pattern is a space, neither '.' nor '-', so morse_prop gives it length 7 and
        // Morse_gen plays it as a single word gap.
        ctm.put(" ", new Ctm1(" ", " ", "s"));

        for (Ctm1 c1 : ctm.values()) {   // Alle Chars durchlaufen und einordnen
            morse_prop(c1);
            if (c1.tpe.equals("c")) {
                all_chars = all_chars + c1.c;
            }
            if (c1.tpe.equals("n")) {
                all_nums = all_nums + c1.c;
            }
            if (c1.tpe.equals("b")) {
                all_sz = all_sz + c1.c;
            }
            // Puts the same object back under its own key, which replaces a value without changing
            // the map's structure, so iterating over values stays valid.
            ctm.put(c1.c, c1);
        }

        // HashMap order is unspecified, so each category string is split into single characters,
        // sorted and rejoined; all_nums becomes 0123456789.
        String[] sa = all_chars.split("");
        Arrays.sort(sa);
        all_chars = join(sa);
        String[] sb = all_nums.split("");
        Arrays.sort(sb);
        all_nums = join(sb);
        String[] sc = all_sz.split("");
        Arrays.sort(sc);
        all_sz = join(sc);
    }

    public String getAll_chars() {
        return all_chars;
    }

    public String getAll_nums() {
        return all_nums;
    }

    public String getAll_sz() {
        return all_sz;
    }

    /**
     * Sets le, the character length in dit units: dits + 3 times dahs + the one-dit gaps inside +
     * a 3-dit trailing gap. For 'a' (.-) this is 1 + 3 + 1 + 3 = 8. Any other symbol sets dits to
     * 4 instead of counting, so the blank gives 4 + 0 + 0 + 3 = 7.
     */
    public void morse_prop(Ctm1 c) {
        int le = c.m.length();
        c.izpse = le - 1;
        c.dits = 0;
        c.dahs = 0;
        for (int i = 0; i < le; i++) {
            if (c.m.charAt(i) == '.') {
                c.dits++;
            } else {
                if (c.m.charAt(i) == '-') {
                    c.dahs++;
                } else {
                    c.dits = 4; // falscher Punkt oder Char.
                }
            }
        }
        c.le = c.dits + c.dahs * 3 + c.izpse + 3;
    }

    /**
     * c is the character, m its pattern and tpe its category; dits, dahs, izpse (gaps inside the
     * character) and le stay 0 until morse_prop runs on the entry.
     */
    public class Ctm1 {

        String c;
        String m;
        String tpe;
        int dits, dahs, izpse, le;

        public Ctm1(String c, String m, String tpe) {
            this.c = c;
            this.m = m;
            this.tpe = tpe;
        }
    }

    /**
     * Returns null, not an empty string, for a null or empty array.
     */
    public static <T> String join(T[] a) {
        StringBuffer buff = new StringBuffer();
        if (a == null || a.length == 0) {
            return null;
        } else {
            for (T t : a) {
                buff.append(t);
            }
        }
        return buff.toString();
    }

    /**
     * Lowercasing lets "F" find the "f" entry; unmapped input yields null, which the callers in
     * Morse_gen replace with the blank.
     */
    public Ctm1 sgc(String s) {  // HashMap Zugriff, Getting stuff out
        return ctm.get(s.toLowerCase());
    }

    public static void main(String[] args) {
        // Prints the entries for s, F and y: F shows dits 3, dahs 1, le 12, izpse 3, and y shows
        // dits 1, dahs 3, le 16, izpse 3.
        Morse_store ms1 = new Morse_store();
        System.out.println(ms1.sgc("s").m + "  " + ms1.sgc("s").c);
        Ctm1 cc = ms1.sgc("F");
        System.out.println(cc.c + " " + cc.m + " " + cc.dits + " " + cc.dahs + " " + cc.le + " " + cc.izpse);
        Ctm1 cc1 = ms1.sgc("y");
        System.out.println(cc1.c + " " + cc1.m + " " + cc1.dits + " " + cc1.dahs + " " + cc1.le + " " + cc1.izpse);
    }
}
