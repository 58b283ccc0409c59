/*
 * JNA interface mapping the native CRT310NROpen call, which takes a port name.
 */
package DLL;

import com.sun.jna.Library;

public interface dll extends Library
{
	int CRT310NROpen(String port_name);
}
