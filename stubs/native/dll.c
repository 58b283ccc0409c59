/*
 * Stand-in for the card dispenser's native library (the one DLL.dll binds through JNA in parts
 * 001, 002 and 003), which can't be had here. It exports the functions the three DLL.dll versions
 * declare: CommOpen and CRT310NROpen open the named port (any file path, e.g. one end of a socat
 * pty pair) and return its handle, negative on failure; CommClose closes it; ExecuteCommand echoes
 * the command it is given into the flags, tsOutLen and the tsOut buffer; prueba2 returns the code
 * of the first character it is given.
 * JNA passes Java char as wchar_t and String as char*; a char[] arrives as the Java array itself,
 * 16-bit UTF-16 units (not 32-bit wchar_t as on Linux), with no terminator and no length.
 * ExecuteCommand has part 001's form: part 002's forms end in a Timeout (by value or by reference)
 * where 001 has the tsOut buffer, so they must not call this one.
 * Build: gcc -shared -fPIC -o stubs/native/libdll.so stubs/native/dll.c
 */
#include <fcntl.h>
#include <unistd.h>
#include <wchar.h>

int CommOpen(const char *puerto) {
    return open(puerto, O_RDWR | O_NOCTTY);
}

int CRT310NROpen(const char *port_name) {
    return CommOpen(port_name);
}

int CommClose(int handle) {
    return close(handle);
}

/* Only num[0] is read: the array comes without its length. */
int prueba2(const unsigned short *num) {
    return num == NULL ? -1 : (int) num[0];
}

/*
 * tsOut receives SubSys, Command, SubCmd and the Len characters of tsIn (low byte of each), so it
 * must hold Len + 3 bytes; *tsOutLen = Len + 3. Flag1-3 = SubSys, Command, SubCmd; Flag4 = Len;
 * IRFlag = XOR of the tsIn bytes; Flag6 = the handle. Returns 0, or -1 when the handle is not
 * open or Len is negative (nothing is written then).
 */
int ExecuteCommand(int ihandle, wchar_t SubSys, wchar_t Command, wchar_t SubCmd, int Len, const unsigned short *tsIn,
        unsigned char *Flag1, unsigned char *Flag2, unsigned char *Flag3, unsigned char *Flag4,
        unsigned char *IRFlag, unsigned char *Flag6, int *tsOutLen, unsigned char *tsOut) {
    unsigned char xor = 0;
    int i;
    if (fcntl(ihandle, F_GETFD) < 0 || Len < 0 || (Len > 0 && tsIn == NULL)) {
        return -1;
    }
    tsOut[0] = (unsigned char) SubSys;
    tsOut[1] = (unsigned char) Command;
    tsOut[2] = (unsigned char) SubCmd;
    for (i = 0; i < Len; i++) {
        tsOut[3 + i] = (unsigned char) tsIn[i];
        xor ^= (unsigned char) tsIn[i];
    }
    *tsOutLen = Len + 3;
    *Flag1 = (unsigned char) SubSys;
    *Flag2 = (unsigned char) Command;
    *Flag3 = (unsigned char) SubCmd;
    *Flag4 = (unsigned char) Len;
    *IRFlag = xor;
    *Flag6 = (unsigned char) ihandle;
    return 0;
}
