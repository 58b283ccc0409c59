/*
 * Drives the controller by writing commands on a lineaSerie that replaces its serial input,
 * waiting after each one for its effect. It checks the kiosko row's video, message and camera, the
 * help line the HTTP server appends to ayuda.txt, and a new ticket row with its photo and printed
 * receipt. For an unknown letter it checks for an entry in MensajeGeneral. The finally block stops
 * the server and deletes the test tickets even when an assertion fails.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ventanas.lineaSerie.kiosko;

import com.sun.net.httpserver.HttpServer;
import java.io.File;

import org.junit.Test;

/**
 * The controller board on COM1 (job 2), the central server stand-in on 7101.
 */
public class serialTest {

    static final String TIQUETE = "select codigo from ticket where codigo like 'H3TD%'";

    @Test
    public void controladora() throws Exception {
        File datos = entorno.carpeta("datosSerial");
        // ayuda.txt is only ever appended to, so a file left from an earlier run could satisfy the
        // ID check on its own.
        new File(datos, "ayuda.txt").delete();
        HttpServer servidor = stubs.servidorCentral.iniciar(7101, datos.getPath());
        String[] f = entorno.config();
        f[0] = "COMH3A";
        f[4] = "H3T";
        f[6] = "http://localhost:7101";
        // Set one second before the kiosk opens, so a receipt printed right away still counts as
        // after desde.
        long desde = System.currentTimeMillis() - 1000;
        controlGeneral cg = entorno.abrir(f);
        lineaSerie linea = new lineaSerie();
        cg.in = linea;
        try {
            linea.enviar("C:A");
            assertTrue(entorno.esperar(() -> "kiosco1.ogvHola star".equals(kiosko("concat(video, mensaje, camara)"))));
            linea.enviar("C:E");
            assertTrue(entorno.esperar(() -> entorno.FG.leerFichero(datos + "/ayuda.txt").contains("ID=H3T")));
            assertEquals("En un momento recibirá ayuda", kiosko("mensaje"));
            linea.enviar("C:B");
            assertTrue(entorno.esperar(() -> entorno.valor(TIQUETE) != null));
            String codigo = entorno.valor(TIQUETE);
            assertEquals(codigo + ".png", kiosko("foto"));
            assertTrue(lineaSerie.impreso(desde, "Número Ticket: " + codigo));
            linea.enviar("C:H");
            assertTrue(entorno.esperar(() -> "nostop".equals(kiosko("concat(video, camara)"))));
            linea.enviar("C:X");
            assertTrue(entorno.esperar(() -> cg.MensajeGeneral.contains("Orden desconocida X")));
        } finally {
            servidor.stop(0);
            entorno.sql("delete from ticket where codigo like 'H3TD%'");
        }
    }
}
