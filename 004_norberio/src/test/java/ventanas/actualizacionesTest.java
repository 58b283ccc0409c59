/*
 * Checks the three update orders sent to the controller on port 7150, with its server URL set to a
 * local HTTP server on 7152 that serves a fresh folder d. Order M must leave the contents of
 * sonidos/kiosco71.ogv, kiosco78.ogv and logo7.png in kiosco1.ogv, kiosco8.ogv and logo.png in the
 * working folder. Order C must replace config.txt and config.printer.txt with encrypted copies of
 * the served ones and load tarjetas into the database. Order T must reload the tarjetas row after
 * the test deletes it. The row is removed again in finally.
 */
package ventanas;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.File;

import norberio.funciones;
import org.junit.Test;

/**
 * Updates ordered on the VAR_TCP socket (7150) from the central server stand-in (7152): M, C, T.
 */
public class actualizacionesTest {

    @Test
    public void actualizaciones() throws Exception {
        funciones FG = entorno.FG;
        String d = entorno.carpeta("act" + System.currentTimeMillis()).getPath();
        entorno.carpeta(d + "/sonidos");
        FG.escribirArchivo("video1", d + "/sonidos/kiosco71.ogv", false);
        FG.escribirArchivo("video8", d + "/sonidos/kiosco78.ogv", false);
        FG.escribirArchivo("logo", d + "/sonidos/logo7.png", false);
        // The served config differs from the local one only in its message text, so the equality
        // check on config.txt proves the file was replaced. The trailing ";" matches how
        // escribirConfig ends every field.
        String nueva = String.join(";", entorno.config()).replace("Hola #placa", "Nuevo #placa") + ";";
        FG.escribirArchivo(nueva, d + "/config.txt", false);
        FG.escribirArchivo("2_#_100", d + "/config.printer.txt", false);
        // This is one tarjetas line with fields separated by "@"; H3B901 is the code the queries
        // look up.
        FG.escribirArchivo("2024-01-01@2030-12-31@H3B901@Si@2@990901@x@0", d + "/tarjetas.txt", false);
        // Old copies are deleted so the later reads can pass only on downloaded content.
        for (String viejo : new String[]{"kiosco1.ogv", "kiosco8.ogv", "logo.png"}) {
            new File(viejo).delete();
        }
        HttpServer servidor = stubs.servidorCentral.iniciar(7152, d);
        String[] f = entorno.config();
        f[5] = "7150";
        f[6] = "http://localhost:7152";
        controlGeneral cg = entorno.abrir(f);
        try {
            ordenesTest.orden(cg, "actulizarM::0::0", "Logo actualizado");
            assertEquals("video1", FG.leerFichero("kiosco1.ogv"));
            assertEquals("video8", FG.leerFichero("kiosco8.ogv"));
            assertEquals("logo", FG.leerFichero("logo.png"));
            ordenesTest.orden(cg, "actulizarC::0::0", "Sincronización terminada");
            assertEquals(nueva, FG.Desencriptar(FG.leerFichero("config.txt")));
            assertEquals("2_#_100", FG.Desencriptar(FG.leerFichero("config.printer.txt")));
            assertEquals("Si", entorno.valor("select ANTIPASSBACK from tarjetas where codigo = ?", "H3B901"));
            // The row is deleted first, so order T has to insert it again for fecha_fin to be
            // found.
            entorno.sql("delete from tarjetas where codigo = ?", "H3B901");
            ordenesTest.orden(cg, "actulizarT::0::0", "Sincronización terminada");
            assertEquals("2030-12-31 00:00:00", entorno.valor("select fecha_fin from tarjetas where codigo = ?", "H3B901"));
        } finally {
            servidor.stop(0);
            entorno.sql("delete from tarjetas where codigo = ?", "H3B901");
        }
    }
}
