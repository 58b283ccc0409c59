/*
 * Checks door letters for tickets read as B:code: on the controller line and as bare codes on the
 * validator line (in2). In server mode the HTTP server's tiquetes.txt decides. In local mode the
 * controller handles codes made by cifrado.tiquete and records accepted ones in ticketv. Letters
 * collect in entorno.puerta: 2 opens, while B and C refuse.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;

import norberio.cifrado;
import org.junit.Test;

/**
 * Tickets B:code: on COM1 and the validator on COM2 (job 4): server mode on the stand-in (7104),
 * local mode on encrypted V-<seconds> codes and the ticketv table.
 */
public class tiquetesTest {

    /**
     * Ticket codes are built from this count, so V-<count> names the ticketv row the tests check
     * and delete.
     */
    static long segundos() {
        return entorno.FG.hora() - 1577572734;
    }

    @Test
    public void servidor() throws Exception {
        File datos = entorno.carpeta("datosTiquetes");
        entorno.FG.escribirArchivo("H3A-T1;Si\nH3A-T2;Time\n", datos + "/tiquetes.txt", false);
        HttpServer servidor = stubs.servidorCentral.iniciar(7104, datos.getPath());
        String[] f = entorno.config();
        f[0] = "COMH3A";
        f[1] = "COMH3A2";
        f[6] = "http://localhost:7104";
        controlGeneral cg = entorno.abrir(f);
        lineaSerie controladora = new lineaSerie();
        lineaSerie validador = new lineaSerie();
        cg.in = controladora;
        cg.in2 = validador;
        try {
            controladora.enviar("B:H3A-T1:");
            assertTrue(entorno.esperar(() -> "2".equals(entorno.puerta(cg))));
            // H3A-T2 is Time and is refused with B. H3A-T9 is unknown, answered No, and refused
            // with C. H3A-T1 is Si and opens a second time.
            validador.enviar("H3A-T2");
            assertTrue(entorno.esperar(() -> "2B".equals(entorno.puerta(cg))));
            validador.enviar("H3A-T9");
            assertTrue(entorno.esperar(() -> "2BC".equals(entorno.puerta(cg))));
            validador.enviar("H3A-T1");
            assertTrue(entorno.esperar(() -> "2BC2".equals(entorno.puerta(cg))));
        } finally {
            servidor.stop(0);
        }
    }

    @Test
    public void local() throws Exception {
        long s = segundos();
        String[] f = entorno.config();
        f[1] = "COMH3A2";
        f[17] = "Si";
        controlGeneral cg = entorno.abrir(f);
        lineaSerie validador = new lineaSerie();
        cg.in2 = validador;
        try {
            validador.enviar(cifrado.tiquete(s));
            assertTrue(entorno.esperar(() -> "2".equals(entorno.puerta(cg))));
            // A ticket accepted in local mode is stored with sincronizado 0.
            assertEquals("0", entorno.valor("select sincronizado from ticketv where codigo = ?", "V-" + s));
        } finally {
            entorno.sql("delete from ticketv where codigo = ?", "V-" + s);
        }
    }

    /** Minutos salir 10: 9 minutes old opens once, then is repeated; 11 minutes old and undecryptable codes are refused. */
    @Test
    public void reglasLocales() throws Exception {
        long s = segundos() - 9 * 60;
        String[] f = entorno.config();
        f[17] = "Si";
        controlGeneral cg = entorno.abrir(f);
        try {
            cg.procesarSerial("B:" + cifrado.tiquete(s) + ":");
            cg.procesarSerial("B:" + cifrado.tiquete(s) + ":");
            cg.procesarSerial("B:" + cifrado.tiquete(s - 2 * 60) + ":");
            cg.procesarSerial("B:basura:");
            // The 9-minute code opens with 2, then gives C when read again. The 11-minute code
            // gives B, and basura gives C with the decryption error.
            assertEquals("2CBC", entorno.puerta(cg));
            assertTrue(cg.MensajeGeneral.contains("Tiquete InvalidoERRORDEDESENCRIPCION"));
            // One row in all, even though the 9-minute code was read twice.
            assertEquals("1", entorno.valor("select count(*) from ticketv where codigo in (?, ?)", "V-" + s, "V-" + (s - 120)));
        } finally {
            entorno.sql("delete from ticketv where codigo in (?, ?)", "V-" + s, "V-" + (s - 120));
        }
    }
}
