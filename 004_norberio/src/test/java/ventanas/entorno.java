/*
 * Shared setup for the ventanas tests. config returns the default fields, and abrir encrypts them
 * into config.txt along with a fixed config.printer.txt. abrir then builds controlGeneral on the
 * Swing thread and swaps its door stream for an in-memory buffer that puerta reads back. sql and
 * valor run parameterised statements on the local kiosko database, each on a new connection.
 * esperar polls a condition, and carpeta creates folders. Tests copy config(), change fields by
 * index and pass the array to abrir.
 */
package ventanas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import norberio.funciones;

/**
 * Working folder, config files, database and serial port for the tests of part 004.
 */
class entorno {

    static final funciones FG = new funciones();

    /** 42 config fields: no serial ports, server on localhost:8486, local database kiosko. */
    static String[] config() {
        // Each call returns a new array, so a test can change fields by index without affecting
        // other tests.
        return new String[]{"", "", "", "", "7", "", "http://localhost:8486", "1", "kiosko", "No",
            "", "No", "No", "Hola #placa", "Bienvenido #nombre", "Hola #placa", "Adios #nombre", "No", "CODE", "2",
            "1234", "1", "2", "", "No", "No", "No", "kiosko", "kiosko", "kiosko",
            "localhost", "", "", "CAM1", "CAM2", "1", "30", "Si", "10", "1", "0", "No"};
    }

    static void escribirConfig(String[] campos) {
        StringBuilder texto = new StringBuilder();
        for (String campo : campos) {
            // Every field, the last one included, is followed by ";", so an empty last field still
            // ends with a separator.
            texto.append(campo).append(';');
        }
        // Both files are written encrypted through funciones, and config.printer.txt always gets
        // the same printer settings.
        FG.escribirArchivo(FG.Encriptar(texto.toString()), "config.txt", false);
        FG.escribirArchivo(FG.Encriptar("1_#_160_#_35_#_5_#_10_#_1_#_Texto legal@_linea 2_#_Horario@_24 horas"), "config.printer.txt", false);
    }

    /** Builds the controller on the Swing thread, as its main does, with its door port on a byte stream. */
    static controlGeneral abrir(String[] campos) throws Exception {
        escribirConfig(campos);
        controlGeneral cg = enSwing(() -> new controlGeneral());
        // The stream is swapped after construction, so only writes made after abrir returns are
        // captured.
        cg.out = new ByteArrayOutputStream();
        return cg;
    }

    static <T> T enSwing(Callable<T> tarea) throws Exception {
        // One-element arrays carry the result and any exception out of the Runnable, which can
        // return neither.
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = tarea.call();
            } catch (Exception ex) {
                e[0] = ex;
            }
        });
        if (e[0] != null) {
            // Any Exception from the task, checked or not, is caught inside and rethrown here on
            // the calling thread.
            throw e[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    static String puerta(controlGeneral cg) {
        // This works only after abrir has put a ByteArrayOutputStream in cg.out. The bytes are
        // decoded with the platform charset.
        return ((ByteArrayOutputStream) cg.out).toString();
    }

    static Connection bd() throws Exception {
        // Database, user and password are all kiosko, the same value as fields 8, 27, 28 and 29 of
        // config().
        return DriverManager.getConnection("jdbc:mariadb://localhost/kiosko", "kiosko", "kiosko");
    }

    static void sql(String sql, Object... valores) throws Exception {
        try (Connection c = bd(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters are numbered from 1, hence i + 1.
                st.setObject(i + 1, valores[i]);
            }
            st.executeUpdate();
        }
    }

    /** First column of the first row, or null. */
    static String valor(String sql, Object... valores) throws Exception {
        try (Connection c = bd(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                st.setObject(i + 1, valores[i]);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Waits up to ten seconds for the condition. */
    static boolean esperar(Callable<Boolean> condicion) throws Exception {
        // 100 tries 100 ms apart make the ten seconds. The condition is checked before each sleep,
        // so one that already holds returns at once.
        for (int i = 0; i < 100; i++) {
            if (condicion.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static File carpeta(String nombre) {
        File f = new File(nombre);
        // The result of mkdirs is ignored, so an existing folder is returned as it is.
        f.mkdirs();
        return f;
    }
}
