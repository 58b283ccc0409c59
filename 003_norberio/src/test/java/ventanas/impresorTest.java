/*
 * Tests the print monitor window from the outside. abrir writes config fields through ayuda.config
 * and builds and shows an impresor on the Swing thread. Jobs then reach it as .ciws files, as
 * Base64 lines on a TCP port, or through direct imprimirContenido calls. Every job string comes
 * from trabajo, which joins key=value pairs with "&_&". The checks look at printed tickets through
 * ayuda.ticketImpreso, at deleted files, at the MensajeGeneral log, and, through the registro
 * subclass, at the eleven arguments handed to imprimir. ID puts a per-run suffix on file names and
 * ticket texts, so output left by earlier runs cannot satisfy a check.
 */
package ventanas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.JFrame;

import norberio.ayuda;
import norberio.impresora;

import org.junit.Test;

/**
 * The print monitor: .ciws files (job 3) and Base64 lines on its TCP port (job 4) printed through
 * 003's impresora on the CUPS-PDF printer, tray password, and how a job's parts are read.
 */
public class impresorTest {

    /**
     * Milliseconds modulo 1000000 leave at most six digits, e.g. 1700000123456 % 1000000 = 123456
     * gives "H4123456".
     */
    static final String ID = "H4" + System.currentTimeMillis() % 1000000;

    static String trabajo(String demo, String ticket, String legal) {
        return "impresora=kiosko&_&config=1_#_160_#_35_#_5_#_10_#_1_#_" + legal + "@_linea2_#_Horario@_24 horas&_&demo=" + demo
            + "&_&fechaO=2026-01-02 03:04:05&_&TicketO=" + ticket + "&_&operadorO=Dispensador H4&_&placaO=XYZ987&_&tipoO=(Moto)"
            + "&_&codeBarrasO=123456789&_&textQr=qr";
    }

    /**
     * The config is written before the impresor is constructed. Construction and setVisible run on
     * the Swing thread, and the window is returned to the test thread.
     */
    static impresor abrir(String... campos) throws Exception {
        ayuda.config(campos);
        return ayuda.enSwing(() -> { impresor i = new impresor(); i.setVisible(true); return i; });
    }

    @Test
    public void archivosCiws() throws Exception {
        // Field 5 holds the TCP port in the other tests and is empty here, so only file jobs are
        // exercised.
        impresor imp = abrir("5=", "18=PRINTER");
        ayuda.FG.escribirArchivo(trabajo("false", "A" + ID, "Legal A" + ID), "a" + ID + ".ciws", false);
        ayuda.FG.escribirArchivo(trabajo("true", "D" + ID, "Legal D" + ID), "d" + ID + ".ciws", false);
        // A job whose config part is not in the expected form must be deleted and logged as
        // "Archivo invalido" instead of printed.
        ayuda.FG.escribirArchivo("impresora=kiosko&_&config=roto", "m" + ID + ".ciws", false);
        assertTrue(ayuda.ticketImpreso("A" + ID, "Legal A" + ID, "XYZ987", "Moto", "Dispensador H4"));
        // With demo=true, the checked ticket holds values that are not taken from the job; only
        // its legal text comes from the job.
        assertTrue(ayuda.ticketImpreso("Legal D" + ID, "1233", "AAA111"));
        // Processed files are deleted whether they printed or not, so both the valid file and the
        // malformed one must disappear.
        assertTrue(ayuda.esperar(10, () -> !new File("m" + ID + ".ciws").exists() && !new File("a" + ID + ".ciws").exists()));
        assertTrue(imp.MensajeGeneral.contains("Archivo invalido"));
    }

    @Test(timeout = 180000)
    public void socketYBandeja() throws Exception {
        // Field 5 is the listening port 7211, and field 20 holds 1234, the password that restores
        // the window further down.
        impresor imp = abrir("5=7211", "18=PRINTER", "20=1234", "24=Si", "25=Si");
        // The job goes out as one Base64 line ended by a newline.
        byte[] linea = (Base64.getEncoder().encodeToString(trabajo("false", "T" + ID, "Legal T" + ID).getBytes()) + "\n").getBytes();
        // Connecting is retried because the listener may not be up right after the window opens. A
        // refused connection returns false and is tried again.
        assertTrue(ayuda.esperar(10, () -> {
            try (Socket s = new Socket("localhost", 7211); OutputStream o = s.getOutputStream()) {
                o.write(linea);
                return true;
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(ayuda.ticketImpreso("T" + ID, "Legal T" + ID));
        // what the window system reports when the window is minimised (the tray's trayIcon minimises it too)
        ayuda.enSwing(() -> { imp.dispatchEvent(new WindowEvent(imp, WindowEvent.WINDOW_STATE_CHANGED, JFrame.NORMAL, JFrame.ICONIFIED)); return null; });
        // Minimising hides the window, so restoring has to go through maximizar.
        assertFalse(imp.isVisible());
        // A wrong password is set first, so this maximizar must leave the window hidden.
        ayuda.respuesta = "0000";
        // The returned list gathers the dialog texts seen while answering, and the last assert
        // looks in it for "Clave errada".
        List<String> dialogos = ayuda.responderDialogos();
        ayuda.enSwing(() -> { imp.maximizar(); return null; });
        assertFalse(imp.isVisible());
        ayuda.respuesta = "1234";
        ayuda.enSwing(() -> { imp.maximizar(); return null; });
        assertTrue(imp.isVisible());
        // Restoring must also clear the iconified state, not only make the window visible.
        assertEquals(JFrame.NORMAL, imp.getExtendedState());
        assertTrue(dialogos.toString(), dialogos.contains("Clave errada"));
    }

    /** Records the jobs instead of printing them. */
    static class registro extends impresora {
        /**
         * Each entry keeps imprimir's eleven arguments in call order.
         */
        List<Object[]> trabajos = new ArrayList<>();

        @Override
        public void imprimir(String a, String b, Boolean c, String d, String e, String f, String g, String h, String i, String j, String k) {
            trabajos.add(new Object[]{a, b, c, d, e, f, g, h, i, j, k});
        }
    }

    @Test
    public void partesDelTrabajo() throws Exception {
        impresor imp = abrir("5=7212", "18=PRINTER");
        registro r = new registro();
        // With the device replaced, imprimirContenido passes its parsed parts to registro instead
        // of printing them.
        imp.impresoraDispositivo = r;
        imp.imprimirContenido("impresora=P&_&config=C&_&demo=false&_&fechaO=F&_&TicketO=T&_&operadorO=O&_&placaO=PL&_&tipoO=TI&_&codeBarrasO=CB&_&textQr=Q");
        // Each key maps to one argument in order: impresora, config, demo as a Boolean, fechaO,
        // TicketO, operadorO, placaO, tipoO, codeBarrasO and textQr. The eleventh argument is "",
        // because the job has no value for it.
        assertArrayEquals(new Object[]{"P", "C", false, "F", "T", "O", "PL", "TI", "CB", "Q", ""}, r.trabajos.get(0));
        imp.imprimirContenido(trabajo("true", "1", "x"));
        // Only lower-case "true" sets demo; "True" must give false, as the asserts on entries 1
        // and 2 require.
        imp.imprimirContenido(trabajo("True", "2", "x"));
        assertEquals(true, r.trabajos.get(1)[2]);
        assertEquals(false, r.trabajos.get(2)[2]);
        String corto = trabajo("false", "3", "x");
        // Cutting at the last "&_&" drops the textQr pair, which leaves the job one part short.
        ayuda.FG.escribirArchivo(corto.substring(0, corto.lastIndexOf("&_&")), "corto" + ID + ".txt", false);
        imp.imprimirArchivo("corto" + ID + ".txt");
        // The short job must not reach imprimir: the count stays at 3, the file is still deleted,
        // and the first line of MensajeGeneral reports it.
        assertEquals(3, r.trabajos.size());
        assertFalse(new File("corto" + ID + ".txt").exists());
        assertTrue(imp.MensajeGeneral.split("\n")[0].endsWith("Archivo invalido"));

        // a connection that sends no line leaves the TCP service up, and each connection is closed after its line
        assertTrue(ayuda.esperar(10, () -> {
            try (Socket s = new Socket("localhost", 7212)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }));
        // This connection sends a job and then waits for the server to close its side. read
        // returns -1 on an orderly close, and the 30 s timeout turns a socket held open into a
        // failure.
        try (Socket s = new Socket("localhost", 7212)) {
            s.getOutputStream().write((Base64.getEncoder().encodeToString(trabajo("false", "4", "x").getBytes()) + "\n").getBytes());
            s.setSoTimeout(30000);
            assertEquals(-1, s.getInputStream().read());
        }
        // The line sent on that connection was parsed as the fourth job.
        assertEquals(4, r.trabajos.size());
    }
}
