/*
 * Example of part 001 (a library): ventanas.multimedia writing the kiosko row, and DLL.dll bound
 * through JNA to libdll.so, the stand-in for the card dispenser's native library (dll.c here).
 * Run from the project root (steps in the README):
 *   java -cp 001_DLL/target/classes:$(cat 001_DLL/target/classpath.txt) stubs/native/Ejemplo001.java PUERTO
 */
import BD.conexion;
import DLL.dll;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import ventanas.multimedia;

/**
 * Calls each multimedia method in turn and after each prints the kiosko row with id 1 through
 * fila, which needs con configured first; then it loads dll through JNA, opens the port named by
 * the first argument, runs one command with data "1234", prints its output and flags, and closes
 * it.
 */
public class Ejemplo001 {

    static conexion con = new conexion();

    public static void main(String[] args) throws Exception {
        con.configurar("kiosko", "kiosko", "kiosko", "localhost");
        multimedia m = new multimedia();
        m.defVar("kiosko", "kiosko", "kiosko", "localhost");
        m.activarMueble("kiosco1.mpg", "Bienvenido");   fila("activarMueble");
        m.inicioVideoR("kiosco2.mpg", "Acerque su tarjeta", "No"); fila("inicioVideoR");
        m.INFO("Retire su tarjeta");                     fila("INFO");
        m.iniciarWebCam();                               fila("iniciarWebCam");
        m.tomarFoto("/tmp/foto1.jpg");                   fila("tomarFoto");
        m.detenerCamara();                               fila("detenerCamara");
        m.desactivarMueble("");                          fila("desactivarMueble");

        dll d = Native.load(new File("stubs/native/libdll.so").getAbsolutePath(), dll.class);
        int h = d.CommOpen(args[0]);
        System.out.println("CommOpen(" + args[0] + ") = " + h);
        ByteByReference f1 = new ByteByReference(), f2 = new ByteByReference(), f3 = new ByteByReference(),
                f4 = new ByteByReference(), ir = new ByteByReference(), f6 = new ByteByReference();
        IntByReference largo = new IntByReference();
        byte[] salida = new byte[64];
        char[] datos = "1234".toCharArray();
        int r = d.ExecuteCommand(h, 'C', 'P', '0', datos.length, datos, f1, f2, f3, f4, ir, f6, largo, salida);
        System.out.println("ExecuteCommand = " + r + "  tsOutLen = " + largo.getValue()
                + "  tsOut = \"" + new String(salida, 0, largo.getValue(), "ISO-8859-1") + "\"");
        System.out.printf("Flag1=%c Flag2=%c Flag3=%c Flag4=%d IRFlag=0x%02x Flag6=%d%n", (char) f1.getValue(),
                (char) f2.getValue(), (char) f3.getValue(), f4.getValue(), ir.getValue(), f6.getValue());
        System.out.println("CommClose = " + d.CommClose(h));
    }

    static void fila(String llamada) throws Exception {
        try (Connection c = con.establecerConexion();
             ResultSet rs = c.createStatement().executeQuery("select * from kiosko where id = 1")) {
            rs.next();
            System.out.printf("%-17s video=%s mensaje=%s loopc=%s camara=%s foto=%s%n", llamada, rs.getString("video"),
                    rs.getString("mensaje"), rs.getString("loopc"), rs.getString("camara"), rs.getString("foto"));
        }
    }
}
