/*
 * Checks the door letters and kiosk messages the controller gives for card reads L:door:code.
 * Reads are checked first against an HTTP server, then, with field 17 set to Si, against the
 * tarjetas table, where an accepted read flips estado and each read is logged in
 * tarjetas_movimientos. Tests either write on a lineaSerie and poll with entorno.esperar, or call
 * procesarSerial and assert straight after. After each test, rows with codes starting H3A- are
 * removed, so inserts never meet leftovers.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ventanas.lineaSerie.kiosko;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

/**
 * Card reads L:door:card on COM1 (job 3): server mode on the stand-in (7102), local mode on the
 * tarjetas table.
 */
public class tarjetasTest {

    /**
     * Gives one string per card: door, exitoso and mensaje joined for each movement,
     * comma-separated in ID order. For example, "11Apertura Exitosa" is door 1, exitoso 1.
     */
    static final String MOVIMIENTOS = "select group_concat(concat(puerta, exitoso, mensaje) order by ID) from tarjetas_movimientos where codigo = ?";

    @After
    public void limpiar() throws Exception {
        entorno.sql("delete from tarjetas where codigo like 'H3A-%'");
        entorno.sql("delete from tarjetas_movimientos where codigo like 'H3A-%'");
    }

    static void tarjeta(String codigo, String fin, String estado) throws Exception {
        // Start date is fixed at 2024-01-01 and ANTIPASSBACK at Si. fin decides whether the card
        // is in date, and estado is 1 inside or 0 outside.
        entorno.sql("insert into tarjetas(ID,codigo,fecha_inicio,fecha_fin,tratamiento,ANTIPASSBACK,estado) values ('h3a',?,'2024-01-01',?,'Mensual','Si',?)", codigo, fin, estado);
    }

    /** Local mode (field 17 Si), with COM1 read from linea when given. */
    static controlGeneral local(lineaSerie linea) throws Exception {
        String[] f = entorno.config();
        // With no line the port field stays empty, and the test feeds commands through
        // procesarSerial instead.
        f[0] = linea == null ? "" : "COMH3A";
        f[17] = "Si";
        controlGeneral cg = entorno.abrir(f);
        cg.in = linea;
        return cg;
    }

    @Test
    public void servidor() throws Exception {
        File datos = entorno.carpeta("datosTarjetas");
        // One record in the server's field order: H3A-S1 with tratamiento Mensual, in date until
        // 2030-12-31. H3A-NO is listed nowhere, so it is refused.
        entorno.FG.escribirArchivo("2024-01-01@2030-12-31@H3A-S1@0@Mensual@1@x@0", datos + "/tarjetas.txt", false);
        HttpServer servidor = stubs.servidorCentral.iniciar(7102, datos.getPath());
        String[] f = entorno.config();
        f[0] = "COMH3A";
        f[6] = "http://localhost:7102";
        controlGeneral cg = entorno.abrir(f);
        lineaSerie linea = new lineaSerie();
        cg.in = linea;
        try {
            linea.enviar("L:1:H3A-S1");
            // entorno.puerta grows with each door letter: "1" after the accepted read, then "1B"
            // once the unknown card is refused at door 2.
            assertTrue(entorno.esperar(() -> "1".equals(entorno.puerta(cg))));
            assertEquals("kiosco5.ogvBienvenido     Mensual", kiosko("concat(video, mensaje)"));
            linea.enviar("L:2:H3A-NO");
            assertTrue(entorno.esperar(() -> "1B".equals(entorno.puerta(cg))));
            linea.enviar("L:1:H3A-NO");
            assertTrue(entorno.esperar(() -> cg.MensajeGeneral.contains("H3A-NO en puerta 1 - Tarjeta Invalida")));
            assertEquals("@Tarjeta Inválida", kiosko("mensaje"));
        } finally {
            servidor.stop(0);
        }
    }

    /** ANTIPB and CUPO replies: shown on the kiosk at door 1, sent as B at door 2 (tipo2 2). */
    @Test
    public void respuestasServidor() throws Exception {
        HttpServer eco = HttpServer.create(new InetSocketAddress(7103), 0);
        eco.createContext("/", ex -> {
            // Replies with the uppercase letters after id=, so the card code comes back as the
            // server's answer; e.g. a query containing id=CUPO&puerta=1 gets CUPO.
            byte[] r = ex.getRequestURI().getQuery().replaceAll(".*id=([A-Z]+).*", "$1").getBytes();
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        eco.start();
        String[] f = entorno.config();
        f[6] = "http://localhost:7103";
        controlGeneral cg = entorno.abrir(f);
        try {
            cg.procesarSerial("L:1:ANTIPB");
            assertEquals("@ANTI-PASSBACK", kiosko("mensaje"));
            cg.procesarSerial("L:1:CUPO");
            assertEquals("@SIN CUPO", kiosko("mensaje"));
            cg.procesarSerial("L:2:ANTIPB");
            cg.procesarSerial("L:2:CUPO");
            assertEquals("BB", entorno.puerta(cg));
        } finally {
            eco.stop(0);
        }
    }

    @Test
    public void local() throws Exception {
        tarjeta("H3A-L1", "2030-12-31", "0");
        lineaSerie linea = new lineaSerie();
        controlGeneral cg = local(linea);
        linea.enviar("L:1:H3A-L1");
        // The read arrives on the controller's input, so the test waits for estado to go from 0 to
        // 1 before it checks door and movement.
        assertTrue(entorno.esperar(() -> "1".equals(entorno.valor("select estado from tarjetas where codigo = 'H3A-L1'"))));
        assertEquals("1", entorno.puerta(cg));
        assertEquals("11Apertura Exitosa", entorno.valor(MOVIMIENTOS, "H3A-L1"));
    }

    /** Inside (estado 1) a card is refused at door 1; outside (estado 0) at door 2. */
    @Test
    public void antipassback() throws Exception {
        tarjeta("H3A-A1", "2030-12-31", "1");
        controlGeneral cg = local(null);
        cg.procesarSerial("L:1:H3A-A1");
        assertEquals("@ANTI-PASSBACK", kiosko("mensaje"));
        cg.procesarSerial("L:2:H3A-A1");
        cg.procesarSerial("L:2:H3A-A1");
        // First, door 1 refuses the inside card and adds no letter. Next, the first door 2 read
        // opens with 2 and sets estado 0. Finally, the second door 2 read, now for an outside
        // card, adds C.
        assertEquals("2C", entorno.puerta(cg));
        assertEquals("0", entorno.valor("select estado from tarjetas where codigo = 'H3A-A1'"));
        assertEquals("10ERROR ANTIPASSBACK TARJETA # H3A-A1,21Apertura Exitosa,20ERROR ANTIPASSBACK TARJETA # H3A-A1",
                entorno.valor(MOVIMIENTOS, "H3A-A1"));
    }

    @Test
    public void vencida() throws Exception {
        tarjeta("H3A-V1", "2021-01-01", "0");
        controlGeneral cg = local(null);
        cg.procesarSerial("L:1:H3A-V1");
        assertEquals("@Tarjeta Vencida", kiosko("mensaje"));
        cg.procesarSerial("L:2:H3A-V1");
        assertEquals("B", entorno.puerta(cg));
        // Both expired reads are logged with exitoso 0, but only the door 2 read adds a letter, B.
        assertEquals("10Tarjeta # H3A-V1 Vencida,20Tarjeta # H3A-V1 Vencida", entorno.valor(MOVIMIENTOS, "H3A-V1"));
    }
}
