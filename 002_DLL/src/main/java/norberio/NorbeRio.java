/*
 * Starts the application: main applies the system look and feel, then builds a NorbeRio on the
 * Swing event thread. The constructor chooses the first window by whether the configuration file
 * exists.
 */
package norberio;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ventanas.controlGeneral;

public class NorbeRio  {
    String[] split;
    public static void main(String[] args) {

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc) {
            // A failed theme change only shows an error dialog; startup still goes on.
            JOptionPane.showMessageDialog(null, "Imposible modificar el tema visual => " + exc.getMessage().toString(), "Lookandfeel inválido.", JOptionPane.ERROR_MESSAGE);
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              new NorbeRio();
            }
      });

    }
  public NorbeRio()  {
        String Configuracion ="";  
        funciones FG = new funciones();
        try{
            FG.LOG("Inicio Programa");
            File objeto = new File("/home/pi/Documents/java/config.txt");   
            // When the file is present, its encrypted text is read, decrypted and split on ';'
            // into split before the main control window opens; otherwise the configuration window
            // opens instead.
            if(objeto.isFile()){
                      Configuracion = FG.leerFichero("/home/pi/Documents/java/config.txt");//CadenaEncriptada
                      Configuracion = FG.Desencriptar(Configuracion);
                      split = Configuracion.split(";");
                      controlGeneral con2 = new controlGeneral();
                      con2.setVisible(true);
                      
             }else{
                FG.LOG("Archivo config.txt no existente, se ejecuta configuración");
                configuracion con = new configuracion();
                con.setVisible(true);
            }
        }catch(Exception e){
                 FG.LOG("Error accediendo a config.txt");
                 e.printStackTrace();
        }
    }

}
