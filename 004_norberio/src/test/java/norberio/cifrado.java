package norberio;

/**
 * Local ticket codes "V-<seconds since 1577572734>" for part 004's tests: funciones.encrypt
 * is package-private.
 */
public class cifrado {

    public static String tiquete(long segundos) {
        return new funciones().encrypt("V-" + segundos, "TICKET_KEY_PLACEHOLDER");
    }
}
