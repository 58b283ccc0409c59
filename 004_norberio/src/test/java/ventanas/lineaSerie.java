package ventanas;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A serial line for the tests of jobs 2-4: gives the frames handed to enviar, and -1 while idle,
 * as a port with a receive timeout does.
 */
class lineaSerie extends InputStream {

    final LinkedBlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();

    void enviar(String trama) {
        for (char c : trama.toCharArray()) {
            bytes.add((int) c);
        }
        bytes.add(-1);
    }

    @Override
    public int read() {
        try {
            Integer b = bytes.poll(50, TimeUnit.MILLISECONDS);
            return b == null ? -1 : b;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    static String kiosko(String columna) throws Exception {
        return entorno.valor("select " + columna + " from kiosko where id = 1");
    }

    /** Waits up to 30 s for a PDF in ~/PDF, written since desde (ms), whose text holds texto. */
    static boolean impreso(long desde, String texto) throws Exception {
        for (int i = 0; i < 3; i++) {
            if (entorno.esperar(() -> {
                File[] pdfs = new File(System.getProperty("user.home"), "PDF").listFiles();
                for (File pdf : pdfs == null ? new File[0] : pdfs) {
                    if (pdf.lastModified() >= desde) {
                        new File("pdf.txt").delete(); // a PDF still being written gives no text
                        new ProcessBuilder("pdftotext", pdf.getPath(), "pdf.txt").start().waitFor();
                        if (entorno.FG.leerFichero("pdf.txt").contains(texto)) {
                            return true;
                        }
                    }
                }
                return false;
            })) {
                return true;
            }
        }
        return false;
    }
}
