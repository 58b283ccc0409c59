/*
 * Tests the configuracion window against a local MariaDB kiosko database and a central server
 * started on port 7210. It writes the config files, opens the window and, for each wide button,
 * changes the consecutive field and presses it, then checks config.txt, config.printer.txt, the
 * consecutivos table and the dialogs that appeared. consecutivo reads row ID 1 and optionally
 * overwrites it, so finally can put the original value back.
 */
package norberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * configuracion (job 2): loads both config files, saves them with the licence refused, updates
 * the consecutive, and opens explicacion.
 */
public class configuracionTest {

    /**
     * Returns the value as it was before any update; a null valor only reads. The row with ID 1
     * must exist, since rs.next is not checked.
     */
    static String consecutivo(Connection c, String valor) throws Exception {
        try (ResultSet rs = c.createStatement().executeQuery("select valor from consecutivos where ID = 1")) {
            rs.next();
            String antes = rs.getString(1);
            if (valor != null) {
                PreparedStatement st = c.prepareStatement("update consecutivos set valor = ? where ID = 1");
                st.setString(1, valor);
                st.executeUpdate();
            }
            return antes;
        }
    }

    @Test(timeout = 120000)
    public void cargaGrabaYExplica() throws Exception {
        ayuda.FG.crearFolder("servidorH4");
        com.sun.net.httpserver.HttpServer servidor = stubs.servidorCentral.iniciar(7210, "servidorH4");
        try (Connection bd = DriverManager.getConnection("jdbc:mariadb://localhost/kiosko", "kiosko", "kiosko")) {
            // Saves the current consecutive so finally restores it even when an assertion fails.
            String original = consecutivo(bd, null);
            try {
                // Field 9 set to X lets the test see the save write it back as No, while field 7
                // keeps the default 100 that identifies the consecutive text field.
                String[] campos = ayuda.config("4=H4C", "6=http://localhost:7210", "9=X");
                // Started before the window so every dialog a save opens is answered with "" and
                // recorded.
                List<String> dialogos = ayuda.responderDialogos();
                configuracion con = ayuda.enSwing(() -> { configuracion c = new configuracion(); c.setVisible(true); return c; });
                List<JTextField> textos = ayuda.buscar(con, JTextField.class);
                assertTrue(textos.stream().anyMatch(t -> t.getText().equals("http://localhost:7210")));
                assertTrue(textos.stream().anyMatch(t -> t.getText().equals("1_#_160_#_35_#_5_#_10_#_1_#_Texto legal@_linea 2_#_Horario@_24 horas")));
                JTextField consecutivoCampo = textos.stream().filter(t -> t.getText().equals("100")).findFirst().get();
                List<JButton> botones = ayuda.buscar(con, JButton.class);
                int n = 0;
                for (JButton boton : botones) {
                    if (boton.getWidth() < 60) continue; // the small button beside "Variables Adicionales"
                    // Gives each button its own value (H41 and H42), so each save check sees that
                    // press's write.
                    String valor = "H4" + (++n);
                    ayuda.enSwing(() -> { consecutivoCampo.setText(valor); boton.doClick(); return null; });
                    // split with -1 keeps empty fields, and copyOf trims the piece after the
                    // trailing ";", leaving the 42 written fields.
                    String[] guardado = ayuda.FG.Desencriptar(ayuda.FG.leerFichero("config.txt")).split(";", -1);
                    campos[7] = valor;
                    campos[9] = "No";
                    assertArrayEquals(campos, java.util.Arrays.copyOf(guardado, 42));
                    assertEquals(valor, consecutivo(bd, null));
                }
                // Exactly two wide buttons must exist, and each must have saved.
                assertEquals(2, n);
                assertEquals("1_#_160_#_35_#_5_#_10_#_1_#_Texto legal@_linea 2_#_Horario@_24 horas",
                    ayuda.FG.Desencriptar(ayuda.FG.leerFichero("config.printer.txt")));
                synchronized (dialogos) {
                    // Each press shows the licence error and then the saved message, in that
                    // order, for two pairs in all.
                    assertEquals("[Errror activando la licencia verifique el servidor, Configuración grabada, por favor reinicie el programa, "
                        + "Errror activando la licencia verifique el servidor, Configuración grabada, por favor reinicie el programa]", dialogos.toString());
                }
                // The narrow button must open explicacion within 5 s.
                ayuda.enSwing(() -> { botones.stream().filter(b -> b.getWidth() < 60).findFirst().get().doClick(); return null; });
                assertTrue(ayuda.esperar(5, () -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof explicacion && w.isShowing())));
            } finally {
                consecutivo(bd, original);
                servidor.stop(0);
            }
        }
    }
}
