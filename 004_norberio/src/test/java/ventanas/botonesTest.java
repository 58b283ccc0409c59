/*
 * Clicks the controller window's buttons and checks each effect: door bytes written to cg.out,
 * columns of kiosko row 1, or text added to MensajeGeneral. buscar walks the component tree, clic
 * empties the log before each click, and ventana polls the open windows for one of a class.
 * restaurarConClave starts maximizar on its own thread, and aceptar answers the password dialogs
 * it brings up from the test thread.
 */
package ventanas;

import static ventanas.lineaSerie.kiosko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The window's buttons, and restoring the minimised window with the password.
 */
public class botonesTest {

    /** First component of the class (with that text, when given) inside c. */
    static <T extends Component> T buscar(Container c, Class<T> clase, String texto) {
        // The search is depth first: each child is checked before its own children, and its whole
        // subtree is searched before its next sibling.
        for (Component h : c.getComponents()) {
            // The text is read as a button's, so a text may be given only for button classes. A
            // null text matches any component of the class.
            if (clase.isInstance(h) && (texto == null || texto.equals(((AbstractButton) h).getText()))) {
                return clase.cast(h);
            }
            T t = h instanceof Container ? buscar((Container) h, clase, texto) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static void clic(controlGeneral cg, String boton) throws Exception {
        cg.MensajeGeneral = "";
        entorno.enSwing(() -> {
            buscar(cg.getContentPane(), AbstractButton.class, boton).doClick();
            return null;
        });
    }

    static <T extends Window> T ventana(Class<T> clase) throws Exception {
        // A one-element array lets the polling lambda hand back the window it found.
        Window[] v = new Window[1];
        entorno.esperar(() -> {
            for (Window w : Window.getWindows()) {
                // Keeps the last showing match among all windows. If none appears within the wait,
                // v[0] stays null and clase.cast(null) returns null.
                v[0] = clase.isInstance(w) && w.isShowing() ? w : v[0];
            }
            return v[0] != null;
        });
        return clase.cast(v[0]);
    }

    @Test
    public void botones() throws Exception {
        String[] f = entorno.config();
        f[37] = "No";
        // Field 6 points the server at port 7153, and the update buttons below are expected to end
        // with their error messages.
        f[6] = "http://localhost:7153";
        controlGeneral cg = entorno.abrir(f);
        clic(cg, "Abrir Puerta 1");
        clic(cg, "Abrir Puerta 2");
        // Each door writes its number to the door stream, so door 1 then door 2 gives "12".
        assertEquals("12", entorno.puerta(cg));
        clic(cg, "Simular Presencia");
        // Simulating presence sets video and camara together in row 1, and concat reads both in
        // one query.
        assertEquals("kiosco1.ogvstar", kiosko("concat(video, camara)"));
        clic(cg, "Detener Camara");
        assertEquals("stop", kiosko("camara"));
        clic(cg, "Iniciar Camara");
        assertEquals("star", kiosko("camara"));
        clic(cg, "Captura");
        assertEquals("prueba.png", kiosko("foto"));
        clic(cg, "Retirar Presencia");
        assertEquals("nostop", kiosko("concat(video, camara)"));
        clic(cg, "Simular Boton");
        assertTrue(cg.MensajeGeneral.contains("No hay placa detectada"));
        clic(cg, "Simular Ayuda");
        assertEquals("En un momento recibirá ayuda", kiosko("mensaje"));
        assertTrue(cg.MensajeGeneral.contains("Solicitando Ayuda...Error"));
        clic(cg, "Probar Impresora");
        assertTrue(cg.MensajeGeneral.contains("Enviando impresión de prueba"));
        clic(cg, "Imprimir UT");
        assertTrue(cg.MensajeGeneral.contains("Ultimo tiquete Impreso"));
        clic(cg, "Actulizar M");
        // The update result is polled for instead of asserted right after the click.
        assertTrue(entorno.esperar(() -> cg.MensajeGeneral.contains("Error actualizando logo")));
        clic(cg, "Actulizar Abo");
        assertTrue(entorno.esperar(() -> cg.MensajeGeneral.contains("Error actulizando archivos de configuración")));
        clic(cg, "Actulizar Conf");
        assertTrue(entorno.esperar(() -> cg.MensajeGeneral.contains("Error actulizando archivos de configuración")));
        clic(cg, "Configuración");
        // The configuration window is closed so it does not stay open for later tests.
        ventana(norberio.configuracion.class).dispose();
    }

    /** Types clave (when given) into the showing dialog and presses its first button. */
    static void aceptar(String clave) throws Exception {
        // Waits for a showing dialog, fills its first text field when clave is given, clicks its
        // first button, and then waits until the dialog is gone.
        JDialog dialogo = ventana(JDialog.class);
        entorno.enSwing(() -> {
            if (clave != null) {
                buscar(dialogo, JTextField.class, null).setText(clave);
            }
            buscar(dialogo, JButton.class, null).doClick();
            return null;
        });
        assertTrue(entorno.esperar(() -> !dialogo.isShowing()));
    }

    @Test
    public void restaurarConClave() throws Exception {
        String[] f = entorno.config();
        f[24] = "Si";
        f[25] = "Si";
        controlGeneral cg = entorno.abrir(f);
        new Thread(cg::maximizar).start();
        // A wrong password brings up a further dialog, which aceptar(null) closes without typing,
        // and the window stays hidden.
        aceptar("mala");
        aceptar(null);
        assertFalse(cg.isShowing());
        new Thread(cg::maximizar).start();
        aceptar("1234");
        // In this run, restoring logs that the tray is not supported, and the window is shown
        // again.
        assertTrue(cg.MensajeGeneral.contains("No soporta TryICON"));
        assertTrue(entorno.esperar(cg::isShowing));
    }
}
