/*
 * JNA mapping of native functions: open a port for an int handle, close it, and run a
 * subsystem/command/subcommand with a char input buffer, returning flags and output bytes by
 * reference.
 */
package DLL;

import com.sun.jna.Library;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

public interface dll extends Library {

    public int CommOpen(String puerto);

    public int CommClose(int handle);

    public int ExecuteCommand(int ihandle, char SubSys, char Command, char SubCmd, int Len, char[] tsIn, ByteByReference Flag1, ByteByReference Flag2, ByteByReference Flag3, ByteByReference Flag4, ByteByReference IRFlag, ByteByReference Flag6, IntByReference tsOutLen, byte[] tsOut);
    public int prueba2(char args[]);
}
