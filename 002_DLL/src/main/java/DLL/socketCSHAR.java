/*
 * Listens on TCP port 3000 in a background thread and shows each received message in a text area.
 * The constructor stores the text area and starts the escuchaSocket listener. For each connection,
 * the listener decodes one Base64 line and hands it to mensaje. mensaje timestamps the line,
 * prepends it to the shared MensajeGeneral text, writes the whole text to the area and logs the
 * raw message through funciones.
 */
package DLL;

import norberio.funciones;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Calendar;

import javax.swing.JTextArea;

public class socketCSHAR {


    Thread hiloSocket;
    Calendar cal; 
    /**
     * Accumulated display text with the newest line first; mensaje rewrites it on every call.
     */
    String MensajeGeneral = "";
    funciones FG = new funciones();
    JTextArea MensajesS2;
    public socketCSHAR(JTextArea MensajesS2){
        try{ 
            this.MensajesS2 = MensajesS2;
            hiloSocket = new Thread(new escuchaSocket());
            hiloSocket.start();
            hiloSocket.interrupt();
            
        }catch(Exception e){e.printStackTrace(); } 
    }
    public void  mensaje(){
      
    }

    public void mensaje(String dato,JTextArea MensajesS2){
      try{
        this.cal = Calendar.getInstance();
        // The hour is on the 24-hour clock and no field is zero-padded, so 21:05:07 logs as
        // "21:5:7".
        String fecha=this.cal.get(Calendar.YEAR)+"-"+(this.cal.get(Calendar.MONTH)+1)+"-" 
                            +this.cal.get(Calendar.DATE)+" " 
                            +this.cal.get(Calendar.HOUR_OF_DAY)+":"
                            +this.cal.get(Calendar.MINUTE)+":"
                            +this.cal.get(Calendar.SECOND);
            
            // Once the text reaches 3000 characters it is cleared before the new line is added, so
            // a 3010-character log is replaced by just the new line.
            if(MensajeGeneral.length()>=3000){
              MensajeGeneral = "";
            }
            MensajeGeneral = fecha+":"+dato+"\n"+MensajeGeneral;
            MensajesS2.setText(MensajeGeneral);
            // The file log gets only the message, without the timestamp built above.
            FG.LOG(dato);
            }catch(Exception e){e.printStackTrace();}
    }
    
    private class escuchaSocket implements Runnable {
        private int PUERTO = 3000;
        @Override
        public void run() { 
            
        //INICIA EL SOCKET PRINCIPAL
            try {
                     // The server socket is bound once; if binding fails, the IOException is
                     // printed and the thread ends without listening.
                     ServerSocket servidor = new ServerSocket(PUERTO);
                    while (true){// siempre estamos escuchando...
                                    try (Socket sc = servidor.accept()) { // esperando por conexiones; se cierra tras su linea
                                            BufferedReader entrada = new BufferedReader(new InputStreamReader(sc.getInputStream())); //  entrada
                                            
                                            // One Base64 line is read per connection. A null line
                                            // or non-Base64 text throws and is only printed; the
                                            // listener goes on with the next connection.
                                            String mensajeRecibido = entrada.readLine();
                                            byte[] decodedBytes = Base64.getDecoder().decode(mensajeRecibido);
                                            // The bytes are turned into text with the platform's
                                            // default charset.
                                            String decodedString = new String(decodedBytes);
                                            // Calls the outer method so the shared display text
                                            // and the text area are updated.
                                            socketCSHAR.this.mensaje("Mensaje recibido: " + decodedString, MensajesS2);
                                    } catch (Exception ex) {
                                    ex.printStackTrace();
                                  }
                    }
            } catch (IOException ex) {
                ex.printStackTrace();
          }
        }

        public void mensaje(JTextArea MensajesS2){
        }

}
}
