/*
 * Stand-in for a morse key wired to a serial port, preloaded (LD_PRELOAD) into the trainer.
 * A pseudo-terminal has no modem lines, so this answers their ioctls: TIOCMGET reports DTR and
 * RTS, plus CTS and DSR while the file named by MORSE_KEY_STATE begins with '1' (key down);
 * TIOCMBIS, TIOCMBIC and TIOCMSET succeed and do nothing. Every other ioctl goes to the real one.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/ioctl.h>

int ioctl(int fd, unsigned long request, ...)
{
    static int (*real_ioctl)(int, unsigned long, void *);
    va_list ap;
    va_start(ap, request);
    void *arg = va_arg(ap, void *);
    va_end(ap);

    if (request == TIOCMGET) {
        int bits = TIOCM_DTR | TIOCM_RTS;
        const char *path = getenv("MORSE_KEY_STATE");
        FILE *f = path ? fopen(path, "r") : NULL;
        if (f) {
            if (fgetc(f) == '1')
                bits |= TIOCM_CTS | TIOCM_DSR;
            fclose(f);
        }
        *(int *) arg = bits;
        return 0;
    }
    if (request == TIOCMBIS || request == TIOCMBIC || request == TIOCMSET)
        return 0;
    if (!real_ioctl)
        real_ioctl = (int (*)(int, unsigned long, void *)) dlsym(RTLD_NEXT, "ioctl");
    return real_ioctl(fd, request, arg);
}
