// Ejemplo de DLL.socketCSHAR (parte 002). Se corre como programa de un solo archivo:
//   java -cp $P/002_DLL/target/classes:$(cat $P/002_DLL/target/classpath.txt) $P/002_DLL/ejemplo/EjemploSocket.java [texto]
// Crea socketCSHAR sobre un JTextArea en una ventana (escucha en el puerto 3000) y le envia el texto
// en Base64 por ese puerto, como: echo SG9sYSBwdWVydGEgMQ== | timeout 2 nc localhost 3000
// socketCSHAR decodifica la linea y la entrega a mensaje: el area y log.txt muestran
// "fecha:Mensaje recibido: texto". Cerrar la ventana termina el programa.
import DLL.socketCSHAR;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Base64;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EjemploSocket {
    public static void main(String[] args) throws Exception {
        JTextArea area = new JTextArea(8, 70);
        new socketCSHAR(area);
        JFrame ventana = new JFrame("EjemploSocket");
        ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ventana.add(new JScrollPane(area));
        ventana.pack();
        ventana.setVisible(true);

        String texto = args.length > 0 ? args[0] : "Hola puerta 1";
        String linea = Base64.getEncoder().encodeToString(texto.getBytes());
        Thread.sleep(500); // el hilo de socketCSHAR abre el puerto 3000
        try (Socket s = new Socket("localhost", 3000); PrintWriter w = new PrintWriter(s.getOutputStream(), true)) {
            w.println(linea);
            Thread.sleep(500); // el oyente nunca cierra la conexion: se cierra desde aqui
        }
        System.out.print(area.getText());
    }
}
