/*
 * Declares native functions that JNA binds by name: opening and closing a port, and sending a
 * command with its data, which reads six status bytes and a received-byte count back through
 * reference arguments.
 */
package DLL;

import com.sun.jna.Library;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

public interface dll extends Library {
    
    public int CommOpen(String PortName); 
    public int CommClose(int ComPortNumber);
    public int prueba2(char[] num);
    public int ExecuteCommand(int ComPortNumber, char CommandCode, char CommandType,char MessageControl,int DataSize,char[] Data,
            ByteByReference Status1, ByteByReference Status2, ByteByReference Status3, ByteByReference Status4,
            ByteByReference Status5,ByteByReference Status6, IntByReference ReceivedBytes, long Timeout);
    /**
     * Same call, but the timeout is passed by pointer instead of by value.
     */
    public int ExecuteCommand(int ComPortNumber, char CommandCode, char CommandType,char MessageControl,int DataSize,char[] Data,
            ByteByReference Status1, ByteByReference Status2, ByteByReference Status3, ByteByReference Status4,
            ByteByReference Status5,ByteByReference Status6, IntByReference ReceivedBytes, LongByReference Timeout);
    
}
