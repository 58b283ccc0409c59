/*
 * Opens MariaDB JDBC connections from the base, user, password and host set by configurar.
 * establecerConexion returns null after printing the error, and testConexion opens one, reports
 * whether it was non-null and closes it.
 */
package BD;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Conexión a la base de datos MariaDB del kiosko (esquema en BD/kiosko.sql).
 */
public class conexion {

    /**
     * The fields start empty, so a connection attempted before configurar uses a URL with an empty
     * host and base.
     */
    String base = "";
    String usuario = "";
    String clave = "";
    String servidor = "";

    public void configurar(String base, String usuario, String clave, String servidor) {
        this.base = base;
        this.usuario = usuario;
        this.clave = clave;
        this.servidor = servidor;
    }

    /**
     * Devuelve null cuando no se puede conectar.
     */
    public Connection establecerConexion() {
        try {
            return DriverManager.getConnection("jdbc:mariadb://" + servidor + "/" + base, usuario, clave);
        } catch (Exception e) {
            System.out.println("No se pudo conectar a la base de datos " + e.getMessage());
            return null;
        }
    }

    public boolean testConexion() {
        // try-with-resources skips close for a null resource, so a failed connection simply yields
        // false.
        try (Connection c = establecerConexion()) {
            return c != null;
        } catch (Exception e) {
            return false;
        }
    }
}
