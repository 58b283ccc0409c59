/*
 * Stand-in for the kiosks' central server (config field 6, VAR_URLS) and for the kiosk's local
 * web app (http://localhost:8486/KIOSKO/...), neither of which can be had here. A plain stand-in
 * on the JDK's HTTP server: one server answers both, so config field 6 is http://localhost:8486.
 * It answers only what the project's code asks, computed from its data folder, and prints each
 * request it gets (method, path and query). The licence part always refuses.
 *
 * Start: java -cp stubs/target/classes stubs.servidorCentral [puerto] [carpetaDatos]
 *        (defaults 8486 and the working folder)
 *
 * Calls answered:
 *   /webGateE.php?licencia=Si&ID=I           -> No (the licence is always refused)
 *   /webGateE.php?cedula=C&puerta=P          -> 11 when C is a card in tarjetas.txt and in date, else 00
 *   /webGateE.php?ayuda=Si&ID=I              -> OK, the request appended to ayuda.txt
 *   /webGateE.php?p=s&id=C&puerta=P&unico=si -> Si@<tratamiento> for a card in date, else No
 *   /webGateE.php?t=c&codigo=C&...           -> the estado of ticket C in tiquetes.txt, No when unknown
 *   /webGateE.php?actulizarConfig=Si&ID=I    -> config.txt#####config.printer.txt#####tarjetas.txt
 *   /vparkserverBKxml.php?q=B64 (image body) -> OK;<n>, the reading kept under lecturas/
 *   /sonidos/<file>                          -> that file from sonidos/ (404 when missing)
 *   /KIOSKO/copiarImagen.php?URL=B64&D=Si    -> the bytes read from the decoded URL (file: URLs too)
 *   /KIOSKO/getImagen.php?q=B64 (image body) -> <n>@, the image kept under imagenes/
 * Anything else gets 404.
 *
 * Data folder (line breaks in the text files are dropped, as funciones.leerFichero does):
 *   tarjetas.txt       cards in the record format part 004's update stores in the tarjetas table:
 *                      records split by _#_, fields by @: fecha_inicio@fecha_fin@codigo@ANTIPASSBACK@
 *                      tratamiento@ID@(unused)@estado, dates as yyyy-MM-dd HH:mm:ss or yyyy-MM-dd
 *                      (a bare date is its midnight). In date: fecha_inicio <= now <= fecha_fin.
 *                      e.g. 2024-01-01 00:00:00@2030-12-31 23:59:59@12345@0@1@1@x@0
 *   tiquetes.txt       one ticket a line, codigo;estado with estado Si (paid) or Time (over its time)
 *   config.txt         plain 42 ;-ended fields (the controller encrypts what it stores)
 *   config.printer.txt plain _#_ fields
 *   sonidos/           files served under /sonidos/ (kiosco<ID><n>.ogv, logo<ID>.png)
 * What it records, in the same folder:
 *   ayuda.txt          one line per help request: date and ID
 *   lecturas/<n>.txt   the decoded q of each plate reading, lecturas/<n>.jpg its image (n counts up)
 *   imagenes/<n>.txt   the decoded q of each getImagen call, imagenes/<n>.jpg its image
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class servidorCentral {

    public static void main(String[] args) {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8486;
        String carpeta = args.length > 1 ? args[1] : ".";
        iniciar(puerto, carpeta);
        System.out.println("servidorCentral en el puerto " + puerto + ", datos en " + new File(carpeta).getAbsolutePath());
    }

    /**
     * Starts the stand-in on puerto with its data in carpeta and returns the server (stop it with stop(0)).
     */
    public static HttpServer iniciar(int puerto, String carpeta) {
        try {
            HttpServer servidor = HttpServer.create(new InetSocketAddress(puerto), 0);
            File datos = new File(carpeta);
            servidor.createContext("/", ex -> atender(ex, datos));
            servidor.start();
            return servidor;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void atender(HttpExchange ex, File datos) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        String ruta = ex.getRequestURI().getPath();
        Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
        byte[] cuerpo = leerTodo(ex.getRequestBody());
        try {
            if ("/webGateE.php".equals(ruta)) {
                if (p.containsKey("licencia")) {
                    responder(ex, 200, "No");
                } else if (p.containsKey("cedula")) {
                    responder(ex, 200, tarjetaVigente(datos, p.get("cedula")) != null ? "11" : "00");
                } else if ("Si".equals(p.get("ayuda"))) {
                    String linea = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " ID=" + p.get("ID") + "\n";
                    Files.write(new File(datos, "ayuda.txt").toPath(), linea.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    responder(ex, 200, "OK");
                } else if ("s".equals(p.get("p"))) {
                    String[] tarjeta = tarjetaVigente(datos, p.get("id"));
                    responder(ex, 200, tarjeta != null ? "Si@" + tarjeta[4] : "No");
                } else if ("c".equals(p.get("t"))) {
                    responder(ex, 200, estadoTiquete(datos, p.get("codigo")));
                } else if ("Si".equals(p.get("actulizarConfig"))) {
                    responder(ex, 200, leer(datos, "config.txt") + "#####" + leer(datos, "config.printer.txt")
                            + "#####" + leer(datos, "tarjetas.txt"));
                } else {
                    responder(ex, 404, "");
                }
            } else if ("/vparkserverBKxml.php".equals(ruta)) {
                responder(ex, 200, "OK;" + guardar(new File(datos, "lecturas"), p.get("q"), cuerpo));
            } else if ("/KIOSKO/getImagen.php".equals(ruta)) {
                responder(ex, 200, guardar(new File(datos, "imagenes"), p.get("q"), cuerpo) + "@");
            } else if ("/KIOSKO/copiarImagen.php".equals(ruta)) {
                String url = new String(base64(p.get("URL")), StandardCharsets.UTF_8);
                try (InputStream entrada = new URL(url).openStream()) {
                    responder(ex, 200, leerTodo(entrada));
                }
            } else if (ruta.startsWith("/sonidos/") && new File(datos, ruta.substring(1)).isFile()) {
                responder(ex, 200, Files.readAllBytes(new File(datos, ruta.substring(1)).toPath()));
            } else {
                responder(ex, 404, "");
            }
        } catch (Exception e) {
            System.out.println("  " + e);
            responder(ex, 404, "");
        }
    }

    /** The card's fields when codigo is listed in tarjetas.txt and in date, null otherwise. */
    static String[] tarjetaVigente(File datos, String codigo) {
        Date ahora = new Date();
        for (String registro : leer(datos, "tarjetas.txt").split("_#_")) {
            String[] f = registro.trim().split("@");
            if (f.length > 4 && f[2].equals(codigo)
                    && !fecha(f[0]).after(ahora) && !fecha(f[1]).before(ahora)) {
                return f;
            }
        }
        return null;
    }

    static Date fecha(String texto) {
        try {
            String t = texto.trim();
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t);
        } catch (Exception e) {
            // An unreadable date keeps the card out of date.
            return new Date(Long.MAX_VALUE);
        }
    }

    static String estadoTiquete(File datos, String codigo) throws IOException {
        File archivo = new File(datos, "tiquetes.txt");
        if (archivo.isFile()) {
            for (String linea : Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8)) {
                String[] f = linea.trim().split(";");
                if (f.length > 1 && f[0].equals(codigo)) {
                    return f[1];
                }
            }
        }
        return "No";
    }

    /** Keeps the decoded q as <n>.txt and the Base64 body as <n>.jpg in carpeta; returns n. */
    static int guardar(File carpeta, String q, byte[] cuerpo) throws IOException {
        carpeta.mkdirs();
        int n = 1;
        while (new File(carpeta, n + ".txt").exists()) {
            n++;
        }
        Files.write(new File(carpeta, n + ".txt").toPath(), q == null ? new byte[0] : base64(q));
        Files.write(new File(carpeta, n + ".jpg").toPath(), Base64.getMimeDecoder().decode(cuerpo));
        return n;
    }

    /** The callers put Base64 in the query unencoded, so a '+' decoded as a space is put back. */
    static byte[] base64(String valor) {
        return Base64.getDecoder().decode(valor.replace(' ', '+'));
    }

    static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** The file's text with line breaks dropped, "" when missing. */
    static String leer(File datos, String nombre) {
        try {
            return new String(Files.readAllBytes(new File(datos, nombre).toPath()), StandardCharsets.UTF_8)
                    .replace("\r", "").replace("\n", "");
        } catch (IOException e) {
            return "";
        }
    }

    static byte[] leerTodo(InputStream entrada) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = entrada.read(buffer)) != -1) {
            salida.write(buffer, 0, n);
        }
        return salida.toByteArray();
    }

    static void responder(HttpExchange ex, int codigo, String texto) throws IOException {
        responder(ex, codigo, texto.getBytes(StandardCharsets.UTF_8));
    }

    static void responder(HttpExchange ex, int codigo, byte[] datos) throws IOException {
        ex.sendResponseHeaders(codigo, datos.length == 0 ? -1 : datos.length);
        try (OutputStream salida = ex.getResponseBody()) {
            salida.write(datos);
        }
    }
}
