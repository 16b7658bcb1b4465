/*
 * Builds a read-only help window: a fixed-size tabbed pane in which each tab is a scroll pane
 * holding a non-editable text area with user-facing help text. The two constructors differ only in
 * where they place the window. Both run initComponents first, which creates and fills every
 * component and packs the frame, and then set the location. The static main opens the window
 * stand-alone on the event dispatch thread, at the fixed position used by the no-argument
 * constructor.
 */
package galnozo.fra.com;

import java.awt.Font;
import java.awt.Point;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class HelpScreen extends JFrame {

    /**
     * Creates the help window, placed slightly offset from the given frame
     */
    public HelpScreen(JFrame parent) {
        // Components are created and packed before the window is placed; the parent must be
        // non-null, and its top-left corner is offset by 30 pixels on each axis.
        initComponents();
        Point p = parent.getLocation();
        this.setLocation(p.x + 30, p.y + 30);
    }

    public HelpScreen() {
        initComponents();
        // Fixed screen position used when there is no parent, as in main.
        this.setLocation(5, 28);
    }

    /**
     * Creates every component field; called once from each constructor, so each HelpScreen has its
     * own set of components.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        help_tp = new JTabbedPane();
        purpose_sp = new JScrollPane();
        purpose_ta = new JTextArea();
        prereq_sp = new JScrollPane();
        prereq_ta = new JTextArea();
        gettingstarted_sp = new JScrollPane();
        gettingstarted_ta = new JTextArea();
        mode_sp = new JScrollPane();
        mode_ta = new JTextArea();
        signs_sp = new JScrollPane();
        signs_ta = new JTextArea();
        sound_sp = new JScrollPane();
        sound_ta = new JTextArea();
        contact_sp = new JScrollPane();
        contact_ta = new JTextArea();
        interface_sp = new JScrollPane();
        interface_ta = new JTextArea();
        textline_sp = new JScrollPane();
        textline_ta = new JTextArea();

        // Closing disposes only this window and does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Help LKMT");
        setFont(new Font("SansSerif", 0, 14)); // NOI18N
        // The window cannot be resized, so its size is whatever pack() derives from the layout
        // below.
        setResizable(false);

        // All tabs stay in one row, and scroll arrows appear when they do not fit the width.
        help_tp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        help_tp.setFont(new Font("SansSerif", 0, 14)); // NOI18N

        purpose_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        // Each text area is read-only, so the help text cannot be changed by the user.
        purpose_ta.setEditable(false);
        // Columns and rows only set a preferred size; the tabbed pane's fixed size in the layout
        // decides how much is visible.
        purpose_ta.setColumns(20);
        purpose_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Line wrapping together with word wrap style breaks long lines at word boundaries at the
        // viewport width, so no horizontal scrolling is needed.
        purpose_ta.setLineWrap(true);
        purpose_ta.setRows(5);
        // Paragraphs are formed only by the newline characters in the string; everything else is
        // wrapped by the text area.
        purpose_ta.setText("There is a lot of morse training software offered. Why an additional one?\nThe main thing is, this piece allows you a direct, immediate visual feedback to what you are doing with your morse key - see below.\n\nFor this, as a prerequisite, one needs something that creates signs .That way, I had to write the gazilliionst Listen and Read trainer.\nUsing that opportunity, I implemented some features I always would like to have - and ignored some (At least for the time being), where we already find good examples.    \n\nMost of software is for DOS or Windows. There is a few platform independent only. \nI personally just remember LCWO - and used it a lot. good examples.    \n\nThis piece of software here is made from Java. \nSo it runs everywhere you have Java available -  Windows, Linux, MAC.   \nAn other point is, you do not have to interrupt your training session for changing parameters. \nNumber of groups to train in one session, character speed, volume, Farnthworth settings, sound frequency, type of keying or even the character set to train could be set in session and will get activated immediately.\nWhat is not absolutely solely, but rare, is the option to influence the probability of a character: If you enter for example 5 \'e\',   5 \'h\'   and one \'m\', you will trained mainly with e and h, the \'m\' is just the salt in the generated groups. \nI found some training sofware to difficult to handle - before getting started, one had to select the \"Start\" 3 times on different screens. \nAn other issue that puzzled me is, there are often to many menues to set the settings. Of course, there are clear reasons and obvious advantages to handle it that way. However, the current design tries to avoid it. Your response will let me know, if the idea is liked or not.\n\nAll morse trainer I'm aware of are made to train listening and reading. But what helps us in precise keying? \nSo, last, but most important: The \"Oszi\" push button. It has been implemented for two reasons:\n- Shows you the good old morse signs in there first occurence: As dots and lines\n- Shows you in parallel what you have keyed in so you can improve your keying capabilities\n\nOf course, in general we use help of electronic means. This program could do it as well (Of  course there are others available,  with a lot more functions keys and menue entries!). \nBut, if you or me are in a team with Mc Gyver, responsible for communication, unfortunately carefully  locked in a cellar, would we feel well asking for an lambic el-bug? \n\nThis piece of software is aimed to avoid this question :-)  !\n"); // NOI18N
        purpose_ta.setWrapStyleWord(true);
        // A disabled text area shows greyed text and accepts no focus or selection.
        purpose_ta.setEnabled(false);
        purpose_sp.setViewportView(purpose_ta);

        // Tabs appear in the order they are added, and that order is their index in help_tp.
        help_tp.addTab("Purpose", purpose_sp);

        prereq_sp.setEnabled(false);
        prereq_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        prereq_ta.setEditable(false);
        prereq_ta.setColumns(20);
        prereq_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        prereq_ta.setLineWrap(true);
        prereq_ta.setRows(5);
        prereq_ta.setText("There are only a few prerequisites. If you managed to see this screen, most of them seems to be provided.\nSo, here is the list:\n1) A PC havin' Java installed and available to your use. Java should be of a version 6 or 7. Higher might be good, but not tested until now.\n2) A screen. You will have more fun with the Oszi function, if it is a larger one.\n3) A sound card  with some a interface to the software. Your PC-Setting should be in a way that none of your programs takes you into a lengthy discussion about interfaces, when it starts. \nFor example VLC (Or Audacity) should just start and function.\nThis piece of software just grabbs the first available sound card interface (The \"Standard Device\"). \n4) When you want to go for it: A serial interface, RS232 real or virtually via USB. Primarily to get your keying, but if you really want, you can make use of it to confuse your TX. "); // NOI18N
        prereq_ta.setWrapStyleWord(true);
        prereq_ta.setEnabled(false);
        prereq_sp.setViewportView(prereq_ta);

        help_tp.addTab("Prerequisites", prereq_sp);

        // Like the Purpose tab, this tab is not made stand-alone: its text area stays enabled.
        gettingstarted_sp.setEnabled(false);
        gettingstarted_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        gettingstarted_ta.setEditable(false);
        gettingstarted_ta.setColumns(20);
        gettingstarted_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        gettingstarted_ta.setLineWrap(true);
        gettingstarted_ta.setRows(5);
        // No text is set, so this tab shows an empty area.
        gettingstarted_ta.setWrapStyleWord(true);
        gettingstarted_sp.setViewportView(gettingstarted_ta);

        help_tp.addTab("Getting Started", gettingstarted_sp);

        mode_sp.setEnabled(false);
        mode_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        mode_ta.setEditable(false);
        mode_ta.setColumns(20);
        mode_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // Without setLineWrap here, setWrapStyleWord has no effect and long lines extend sideways,
        // needing horizontal scrolling.
        mode_ta.setRows(5);
        mode_ta.setText("Here you can select between the sources of your training:\nAt the one hand side randomly generated characters \nor \nusing a text file as input to get converted to morse sound.\n\nIf you decide for randomly generated chars: These are generated from the character set  given by the the text line: See \"text line\" chapter. \n\nIf you decide for a text file, please load it previously by the Menu-File Dialog. The name of the loaded file is stated underneath the text line for your reference.\nIf there are characters unknown to the genarator, these chars will be ignored, a inter word break will sent out instead. \nThis way you can of course load any file, even it does not make a great sense for  some file types ;-). "); // NOI18N
        mode_ta.setWrapStyleWord(true);
        mode_ta.setEnabled(false);
        mode_sp.setViewportView(mode_ta);

        help_tp.addTab("Mode", mode_sp);

        signs_sp.setEnabled(false);
        signs_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        // No font and no text are set, so this tab is empty and would use the look-and-feel
        // default font.
        signs_ta.setEditable(false);
        signs_ta.setColumns(20);
        signs_ta.setRows(5);
        signs_ta.setWrapStyleWord(true);
        signs_sp.setViewportView(signs_ta);

        help_tp.addTab("Signs", signs_sp);

        sound_sp.setEnabled(false);
        sound_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        // Also left without text or font, so the Sound tab shows an empty area.
        sound_ta.setEditable(false);
        sound_ta.setColumns(20);
        sound_ta.setRows(5);
        sound_ta.setWrapStyleWord(true);
        sound_sp.setViewportView(sound_ta);

        help_tp.addTab("Sound", sound_sp);

        contact_sp.setEnabled(false);
        contact_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        contact_ta.setEditable(false);
        contact_ta.setColumns(20);
        contact_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        contact_ta.setLineWrap(true);
        contact_ta.setRows(5);
        // Contact text with a feedback request; wrapped like the Purpose tab.
        contact_ta.setText("I would like to get your feedback -  questions, hints, proposals or  complaints about issues.\nOf course praise, incentives (In particular expensive and large ones) :-) are welcome as well.  \nJust send it to feedback@ mail.example\n\nCheers !"); // NOI18N
        contact_ta.setWrapStyleWord(true);
        contact_ta.setEnabled(false);
        contact_sp.setViewportView(contact_ta);

        help_tp.addTab("Contact", contact_sp);

        interface_sp.setEnabled(false);
        interface_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        interface_ta.setEditable(false);
        interface_ta.setColumns(20);
        // This area neither wraps lines nor is disabled, so its text can be selected and long
        // lines scroll sideways.
        interface_ta.setRows(5);
        interface_ta.setText("In Win XP and Win 7,  you just select the serial port / com port your morse key is connected to.\n\nIn Unix / Linux, there is a more elaborated permission control implemented.\nEither \nyou (Your user ID) have to have write access to the serial\'s port device, \nor \nyou must be member of a group that si assigned to the serial ports \nIn the Linux implementaion I currentyl use, the group is \'dialout\'.\nIf not, you might receive the errors\n  not found / does not exist/ not accessible\n  no  read access\nat the time your are try to open the port\n\nBest Practice:\nIf the port exists, just make sure that your user is group member \nof the serial port\'s group.\nJust add your ID in /etc/group.\n"); // NOI18N
        interface_ta.setWrapStyleWord(true);
        interface_sp.setViewportView(interface_ta);

        help_tp.addTab("Interfaces", interface_sp);

        // The Textline scroll pane is left enabled, unlike the other tabs' scroll panes.
        textline_sp.setFont(new Font("SansSerif", 0, 12)); // NOI18N

        textline_ta.setEditable(false);
        textline_ta.setColumns(20);
        textline_ta.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        textline_ta.setLineWrap(true);
        textline_ta.setRows(5);
        // Help for the character entry line, including how repeated characters raise their share
        // of the generated characters.
        textline_ta.setText("Here you simply enter the characters you would like to train. \nIf you enter one only, you train this one only. \nIf you enter 10 different ones, the generator trains you using  these 10 characters.\nFor your convenience, there are 3 sets predefined already:  alphas, numbers and some and special chars. \nIf you press the respective pushbuttonens,  the char set gets immediately added to your text line. \nIn case of necessity, you might change it at any time,  or just leave it as it is.\nWhen you have done some manual adjustments at text line just confirm by <enter> when finished. Your change it will get immediate effect, even in a current session.\n\nSometimes one wishes to train a specific letter more intensively than the others. Ok, there is the option now: \nJust enter these letter more than once inbetween the others in the tex line. \nThere is  a 1:1 relation of \n how often the letter is in the line\nand\n  how often it is generated to train you.\nIn example :\nIf there are 10 different letters in, each of them will get used to generate a morse sign with same probability of 10 per cent.\nIf there only 8 different letters in out of a row of 10, meaning on character is in 2 times additionally, that character will generated more often, with a probability of additional 20 (=30) per cent. The 7 others  of the 10 still with 10 per cent.\n\nSo how often you hear it specific sign depends just on how often it is in the textline. The distribution of generated morsecharacters is according to distribution of the characters in the text line\nIt can be changed during a running taining, just enter your new selection and confirm by <enter>\n\n\nThe text field\nNothing special - Here you just see the letters out for your verifikation."); // NOI18N
        textline_ta.setWrapStyleWord(true);
        textline_ta.setEnabled(false);
        textline_sp.setViewportView(textline_ta);

        help_tp.addTab("Textline", textline_sp);

        // The tabbed pane is the only component in the content pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A stretchable gap before the tabbed pane pushes it to the right edge; its width is fixed
        // at 707 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(help_tp, GroupLayout.PREFERRED_SIZE, 707, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Height is fixed at 529 pixels, followed by a gap of 0 to 24 pixels whose preferred size
        // is 24.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(help_tp, GroupLayout.PREFERRED_SIZE, 529, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 24, Short.MAX_VALUE))
        );

        // Sizes the frame to the layout's preferred size: 707 wide and 529 + 24 high plus the
        // default container gaps and the frame borders.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Swing components are created and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new HelpScreen().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify
    private JTextArea contact_ta;
    /**
     * These fields are assigned only in initComponents; each _sp scroll pane wraps the _ta text
     * area with the same prefix and forms one tab of help_tp.
     */
    private JScrollPane contact_sp;
    private JScrollPane gettingstarted_sp;
    private JTextArea gettingstarted_ta;
    private JScrollPane interface_sp;
    private JTextArea interface_ta;
    private JTabbedPane help_tp;
    private JTextArea signs_ta;
    private JScrollPane mode_sp;
    private JTextArea mode_ta;
    private JTextArea prereq_ta;
    private JScrollPane prereq_sp;
    private JScrollPane purpose_sp;
    private JTextArea purpose_ta;
    private JScrollPane signs_sp;
    private JScrollPane sound_sp;
    private JTextArea sound_ta;
    private JScrollPane textline_sp;
    private JTextArea textline_ta;
    // End of variables declaration
}
