/*
 * Sends remote orders to the controller as Base64 lines on a socket, then checks MensajeGeneral,
 * the door stream, the kiosko and ticket tables, and the printed PDFs. enviar retries until the
 * listener accepts. orden empties the log, sends the order and waits for the expected text. The
 * sequence in ordenesPorSocket depends on the order of steps: the cabinet is deactivated and
 * reactivated, put out of quota and back, given a plate, and only then asked for a ticket.
 * procesarMensajeRecibido is also called directly to check malformed and unknown orders.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Base64;

import org.junit.Test;

/**
 * Remote orders, Base64 lines on the VAR_TCP socket (port 7150).
 */
public class ordenesTest {

    static String b64(String texto) {
        return Base64.getEncoder().encodeToString(texto.getBytes());
    }

    /** One line on a socket, as nc sends it, once the controller's thread listens there. */
    static void enviar(int puerto, String linea) throws Exception {
        assertTrue(entorno.esperar(() -> {
            // With autoflush on, println sends the line and its line separator before the socket
            // closes.
            try (Socket s = new Socket("localhost", puerto); PrintWriter w = new PrintWriter(s.getOutputStream(), true)) {
                w.println(linea);
                return true;
            } catch (ConnectException e) {
                return false;
            }
        }));
    }

    /** Sends the order to port 7150 and waits for the log line; the log is emptied first (it is cut at 3000 chars). */
    static void orden(controlGeneral cg, String orden, String esperado) throws Exception {
        // Emptying the log first stops an earlier message from satisfying the wait.
        cg.MensajeGeneral = "";
        enviar(7150, b64(orden));
        assertTrue(orden + " -> " + esperado, entorno.esperar(() -> cg.MensajeGeneral.contains(esperado)));
    }

    @Test
    public void ordenesPorSocket() throws Exception {
        String[] f = entorno.config();
        // Field 5 selects port 7150, where orden sends its lines.
        f[5] = "7150";
        controlGeneral cg = entorno.abrir(f);
        File reiniciado = new File("reiniciado");
        reiniciado.delete();
        // RESET.bat only creates the file reiniciado, so the file's appearance shows that the
        // reiniciar order ran it.
        entorno.FG.escribirArchivo("touch reiniciado", "RESET.bat", false);
        new File("RESET.bat").setExecutable(true);
        try {
            // The values after the order name are separated by "@", and the last one, Ana, ends up
            // in the kiosko message.
            orden(cg, "PUERTA::1::0@0@0@0@0@0@0@0@0@Ana", "Apertura puerta # 1");
            assertTrue(entorno.esperar(() -> "kiosco5.ogv".equals(entorno.valor("select video from kiosko where id = 1 and mensaje like '%Ana'"))));
            // A bare "2" is also accepted as an order to open door 2.
            orden(cg, "2", "Apertura puerta # 2");
            assertEquals("12", entorno.puerta(cg));
            orden(cg, "inactivar::0::0", "Mueble desactivado");
            orden(cg, "solicitart::0::0", "No se puede generar tiquete Mueble inactivo");
            orden(cg, "activar::0::0", "Mueble activado");
            orden(cg, "sinCupo::0::0", "Mueble sin cupo");
            orden(cg, "solicitart::0::0", "No se puede generar tiquete Mueble sin cupo");
            orden(cg, "cupo::0::0", "Mueble con cupo");
            orden(cg, "PLACA::0::0@0@0@0@0@0@HBB775@0@0@0@0@V1", "Nueva Lectura de placa HBB775");
            // The time is taken before the request, so only PDFs written after it count.
            long desde = System.currentTimeMillis();
            orden(cg, "solicitart::0::0", "Ticket creando en BD local");
            assertEquals("AUTO", entorno.valor("select tipo from ticket where placa = ? and ID_vpar = 'V1'", "HBB775"));
            // The new ticket row has type AUTO, and the printed PDF must carry that word.
            assertTrue(lineaSerie.impreso(desde, "AUTO"));
            long reimpresion = System.currentTimeMillis();
            orden(cg, "imprimirut::0::0", "Ultimo tiquete Impreso");
            assertTrue("the reprint keeps the row's type", lineaSerie.impreso(reimpresion, "AUTO"));
            assertTrue("and the row's plate, not the empty one loaded now", lineaSerie.impreso(reimpresion, "Placa:"));
            orden(cg, "reiniciar::0::0", "Mensaje recibido: reiniciar");
            assertTrue(entorno.esperar(reiniciado::exists));
        } finally {
            // The ticket row is removed even when an assertion fails, so reruns do not find it.
            entorno.sql("delete from ticket where placa = ?", "HBB775");
        }
    }

    /** A connection that sends no line leaves the listener up, and each connection is closed once its line is done. */
    @Test
    public void conexionSinLineaYCierre() throws Exception {
        String[] f = entorno.config();
        // Port 7151 gives this test a listener separate from the one ordenesPorSocket uses.
        f[5] = "7151";
        controlGeneral cg = entorno.abrir(f);
        // The first connection closes without sending anything.
        assertTrue(entorno.esperar(() -> {
            try (Socket s = new Socket("localhost", 7151)) {
                return true;
            } catch (ConnectException e) {
                return false;
            }
        }));
        try (Socket s = new Socket("localhost", 7151)) {
            s.getOutputStream().write((b64("1") + "\n").getBytes());
            // read returns -1 only when the server closes its side, and the 5 s timeout makes a
            // connection held open fail the test.
            s.setSoTimeout(5000);
            assertEquals(-1, s.getInputStream().read());
        }
        // Only the second connection sent an order, so the door stream holds just "1".
        assertEquals("1", entorno.puerta(cg));
    }

    @Test
    public void ordenIncompletaODesconocida() throws Exception {
        controlGeneral cg = entorno.abrir(entorno.config());
        // Without its "::" parts, the order is logged as not understood and leaves the cabinet
        // active.
        cg.procesarMensajeRecibido(b64("inactivar"), "1");
        assertTrue(cg.MensajeGeneral.contains("Error entiendo orden remotainactivar"));
        assertTrue(cg.muebleActivo);
        // A PLACA order with fewer "@" fields than in ordenesPorSocket loads no plate.
        cg.procesarMensajeRecibido(b64("PLACA::0::0@0@0@0@0@0@HBB776"), "1");
        assertEquals("", cg.PLACACargada1);
        cg.procesarMensajeRecibido(b64("apagar::0::0"), "1");
        assertTrue(cg.MensajeGeneral.contains("No existe esta opcion apagar"));
        // An unknown order must not go on to open a door.
        assertFalse(cg.MensajeGeneral.contains("Apertura puerta"));
    }
}
