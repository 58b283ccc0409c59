/*
 * Test helpers for part 003, working in the current folder. config writes both encrypted config
 * files from defaults plus overrides before a window is built. enSwing runs window code on the
 * Swing thread and passes back its result or exception, and esperar polls the outcome.
 * responderDialogos closes option panes from a background thread so button presses that open
 * dialogs do not block, and buscar finds components in a window's tree. ticketImpreso checks
 * printed output by inflating the streams of recent PDFs.
 */
package norberio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Working folder, config files, Swing and printer helpers shared by part 003's tests.
 */
public class ayuda {

    /**
     * One funciones shared by all tests for file access and config encryption.
     */
    public static final funciones FG = new funciones();

    /** Writes config.txt (42 fields, encrypted) and config.printer.txt; campos sets "index=value" pairs. */
    public static String[] config(String... campos) {
        String[] f = new String[42];
        // All 42 fields start as "", then the base defaults are applied, then campos; a later pair
        // wins, so config("9=X") replaces the default "No".
        java.util.Arrays.fill(f, "");
        String[] base = {"4=H4", "6=http://localhost:7249", "7=100", "8=kiosko", "9=No", "17=No,No,No,No,No,No",
            "18=CODE", "27=kiosko", "28=kiosko", "29=kiosko", "30=localhost", "40=0", "41=No"};
        // split with limit 2 cuts at the first "=" only, so a value may itself contain "=".
        for (String c : base) f[Integer.parseInt(c.split("=", 2)[0])] = c.split("=", 2)[1];
        for (String c : campos) f[Integer.parseInt(c.split("=", 2)[0])] = c.split("=", 2)[1];
        // The trailing ";" mirrors the config format; splitting with limit -1 then yields 43
        // pieces, the last one empty.
        FG.escribirArchivo(FG.Encriptar(String.join(";", f) + ";"), "config.txt", false);
        // config.printer.txt always gets this same printer text, whatever campos holds.
        FG.escribirArchivo(FG.Encriptar("1_#_160_#_35_#_5_#_10_#_1_#_Texto legal@_linea 2_#_Horario@_24 horas"), "config.printer.txt", false);
        return f;
    }

    public static <T> T enSwing(Callable<T> tarea) throws Exception {
        // r[0] carries the result and r[1] any exception out of the lambda, which can neither
        // return a value nor throw a checked exception through invokeAndWait.
        Object[] r = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try { r[0] = tarea.call(); } catch (Exception e) { r[1] = e; }
        });
        if (r[1] != null) throw (Exception) r[1];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    /** Polls until cond holds or segundos pass; returns whether it held. */
    public static boolean esperar(int segundos, BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before the deadline, so one that already holds returns true
        // without sleeping; otherwise it is checked every 100 ms.
        long fin = System.currentTimeMillis() + segundos * 1000L;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) return false;
            Thread.sleep(100);
        }
        return true;
    }

    /** What responderDialogos types where a dialog asks for input. */
    public static volatile String respuesta = "";

    /** Answers every JOptionPane that shows (typing respuesta where it asks), recording its message. */
    public static List<String> responderDialogos() {
        // Filled by the polling thread, so readers should synchronize on the list, as
        // configuracionTest does.
        List<String> vistos = new ArrayList<>();
        // Identity set: a pane still showing on the next scan is not answered or recorded a second
        // time.
        Set<JOptionPane> atendidos = Collections.newSetFromMap(new IdentityHashMap<>());
        // The thread runs until interrupted and is a daemon, so it lasts for the rest of the test
        // JVM without keeping it alive.
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        for (JOptionPane op : buscar(w, JOptionPane.class)) {
                            if (!atendidos.add(op)) continue;
                            synchronized (vistos) { vistos.add(String.valueOf(op.getMessage())); }
                            SwingUtilities.invokeLater(() -> {
                                // Runs on the Swing thread; the input value is set before setValue
                                // so a showInputDialog reads respuesta when setValue closes it.
                                if (op.getWantsInput()) op.setInputValue(respuesta);
                                op.setValue(JOptionPane.OK_OPTION);
                            });
                        }
                    }
                }
                try { Thread.sleep(200); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return vistos;
    }

    /** The components of clase inside c, in layout order. */
    public static <T> List<T> buscar(Component c, Class<T> clase) {
        List<T> r = new ArrayList<>();
        if (clase.isInstance(c)) r.add(clase.cast(c));
        // Depth-first and parent before children, which gives the order of getComponents at each
        // level.
        if (c instanceof Container) for (Component h : ((Container) c).getComponents()) r.addAll(buscar(h, clase));
        return r;
    }

    /** Waits for a ticket PDF of the CUPS-PDF printer whose page text holds every texto. */
    public static boolean ticketImpreso(String... textos) throws InterruptedException {
        // The PDFs are read from the PDF folder in the user's home; only files modified in the
        // last 600000 ms (10 minutes) count, and the check retries for up to 60 s.
        File carpeta = new File(System.getProperty("user.home"), "PDF");
        return esperar(60, () -> {
            File[] pdfs = carpeta.listFiles((d, n) -> n.endsWith(".pdf"));
            // listFiles returns null when the folder does not exist, treated as no PDFs yet.
            for (File pdf : pdfs == null ? new File[0] : pdfs) {
                if (pdf.lastModified() < System.currentTimeMillis() - 600000) continue;
                String t = textoPdf(pdf);
                boolean todos = true;
                for (String x : textos) todos &= t.contains(x);
                if (todos) return true;
            }
            return false;
        });
    }

    static String textoPdf(File pdf) {
        StringBuilder r = new StringBuilder();
        try {
            String d = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            // ISO-8859-1 maps each byte to one char and back, so the compressed stream bytes
            // survive the regex; the lazy match takes each stream body in turn.
            Matcher m = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL).matcher(d);
            while (m.find()) {
                Inflater inf = new Inflater();
                inf.setInput(m.group(1).getBytes(StandardCharsets.ISO_8859_1));
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // Inflates until inflate returns 0, which happens when the input is used up or the
                // stream has ended.
                for (int n; (n = inf.inflate(b)) > 0; ) s.write(b, 0, n);
                r.append(new String(s.toByteArray(), StandardCharsets.ISO_8859_1));
            }
        } catch (Exception e) {
            // a PDF still being written or a stream that is not Flate: no text
        }
        return r.toString();
    }
}
