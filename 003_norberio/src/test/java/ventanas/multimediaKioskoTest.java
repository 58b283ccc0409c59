/*
 * Runs the kiosk multimedia screen through its life on the Swing thread. The start screen is white
 * with "Iniciando Sistema", then turns black and hides its label when idle. A code typed into the
 * text field and ended with Enter is written to codigo.txt, and the field is cleared.
 * activarMueble, INFO and inicioVideoR show a message and play a video from the test resources.
 * Quick repeated calls replace the player, the screen later goes back to black with no player, and
 * closing the window releases the player.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import norberio.ayuda;

import org.junit.Test;

/**
 * The multimedia screen (job 5): start screen, idle black screen, scanned codes to codigo.txt,
 * and its display calls playing a QuickTime MJPEG video.
 */
public class multimediaKioskoTest {

    @Test(timeout = 60000) // a hung video player must not hang the build
    public void pantallaCodigoYVideo() throws Exception {
        // The video is looked up next to this class in the test resources and passed on as a file
        // path.
        String video = new File(getClass().getResource("video.mov").toURI()).getPath();
        multimediaKiosko k = ayuda.enSwing(() -> { multimediaKiosko m = new multimediaKiosko(); m.setVisible(true); return m; });
        JLabel info = ayuda.buscar(k, JLabel.class).get(0);
        JTextField codigo = ayuda.buscar(k, JTextField.class).get(0);
        assertEquals("Iniciando Sistema", info.getText());
        assertEquals(Color.white, k.getContentPane().getBackground());
        // The switch to the idle black screen happens on its own after start, so the test polls
        // for it instead of asserting at once.
        assertTrue(ayuda.esperar(20, () -> Color.black.equals(k.getContentPane().getBackground()) && !info.isVisible()));

        ayuda.FG.borraArchivo("codigo.txt");
        ayuda.enSwing(() -> {
            codigo.replaceSelection("H4COD1"); // what a scanner's keystrokes type into the field
            // Only an Enter key release is delivered, straight to each listener, so the text typed
            // up to that point counts as one code.
            KeyEvent enter = new KeyEvent(codigo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : codigo.getKeyListeners()) l.keyReleased(enter);
            return null;
        });
        assertEquals("H4COD1", ayuda.FG.leerFichero("codigo.txt"));
        // The field is emptied after each code so the next scan starts from nothing.
        assertEquals("", codigo.getText());

        ayuda.enSwing(() -> { k.activarMueble(video, "Bienvenido H4"); return null; });
        assertEquals("Bienvenido H4", info.getText());
        assertTrue(info.isVisible());
        assertEquals(Color.white, k.getContentPane().getBackground());
        assertNotNull(k.componenteVideo);
        // Playback starts asynchronously, so the test waits until the player reports the Started
        // state.
        assertTrue(ayuda.esperar(10, () -> k.mediaPlayer != null && k.mediaPlayer.getState() == javax.media.Controller.Started));
        ayuda.enSwing(() -> { k.INFO("Pase H4"); k.inicioVideoR(video, "Hola H4", "No"); return null; });
        // With "No" as the third argument, inicioVideoR leaves apertura at 0; with "Si" below, it
        // raises it above 0.
        assertEquals(0, k.apertura);
        assertEquals("Hola H4", info.getText());
        ayuda.enSwing(() -> {
            k.inicioVideoR(video, "Adios H4", "Si");
            for (int i = 0; i < 15; i++) k.activarMueble(video, ""); // calls in quick succession replace a starting player
            return null;
        });
        // The repeated activarMueble calls with an empty message leave the last shown text
        // unchanged.
        assertEquals("Adios H4", info.getText());
        assertNotNull(k.componenteVideo);
        assertTrue(k.apertura > 0);
        assertTrue(ayuda.esperar(20, () -> Color.black.equals(k.getContentPane().getBackground()) && k.mediaPlayer == null));
        assertFalse(info.isVisible());

        ayuda.enSwing(() -> { k.activarMueble(video, "Cierre H4"); return null; });
        assertNotNull(k.mediaPlayer);
        // Closing is sent as a window event so that the window's own close handling runs.
        ayuda.enSwing(() -> { k.dispatchEvent(new WindowEvent(k, WindowEvent.WINDOW_CLOSING)); return null; });
        assertNull("closing the screen closes its player", k.mediaPlayer);
        assertTrue("and its timer does not keep the program running", k.timer.isDaemon());
    }
}
