/*
 * Starts the application: it applies the platform look and feel, then on the Swing event thread
 * reads config.txt, decrypts it and splits it into ';'-separated fields that decide which window
 * opens. Field 9 holds the license value and field 19 the operating mode. A licensed config opens
 * controlGeneral for modes 1 to 3, while an unlicensed config, an unknown mode or a missing file
 * opens configuracion. Any exception while reading or parsing is logged and no window is opened.
 */
package norberio;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ventanas.controlGeneral;

public class NorbeRio {
        
     
    /**
     * Holds the decrypted config fields; indexes 9 and 19 are read, so the decrypted text needs at
     * least 20 fields or the constructor's catch takes over.
     */
    String[] split;  
    
    public static void main(String[] args) {

                
        try{
            
            // A failure here only shows an error dialog, and startup continues with the default
            // look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                
        }catch(Exception e){
        
            JOptionPane.showMessageDialog(null, "Imposible modificar el tema visual => " + e.getMessage().toString(), "Lookandfeel inválido.", JOptionPane.ERROR_MESSAGE);
        
        }
        
        // The window choice and creation run on the event dispatch thread, after the look and feel
        // has been set.
        EventQueue.invokeLater(new Runnable() {
            
        
            public void run() {
                
                new NorbeRio();
                
            }            
            
        });
        
        
    }

    public NorbeRio() {
        
        Boolean Activador       = false;
        Boolean Activador2      = false;
        funciones FG            = new funciones(); 
        String Configuracion    = "";
        
        try{
                        
            FG.LOG("Inicio Programa");                        
            
            File objeto = new File ("config.txt");
            
            if(objeto.isFile()){
            
                Configuracion  = FG.leerFichero("config.txt");   

                Configuracion   = FG.Desencriptar(Configuracion);

                split           = Configuracion.split(";");

                // Only the exact values "Si_l1" and "Si_l2" count as licensed; any other value,
                // including an empty field, goes to the unlicensed branch.
                if("Si_l1".equals(split[9]) || "Si_l2".equals(split[9])){
                    Activador   = true;
                }

                if(Activador){

                    //Con licencia "Si_l2" se respeta el modo configurado; en otro caso se fuerza el modo 1
                    if("Si_l2".equals(split[9])){
                        Activador2 = true;
                    }else{
                        split[19] = "1";
                    }

                    // Example: "Si_l1" with field 19 = "3" is rewritten to "1" above and opens
                    // controlGeneral; "Si_l2" with "7" reaches default and opens configuracion.
                    switch(split[19]){

                        case "1": 

                            controlGeneral con1 = new controlGeneral();

                            con1.setVisible(true);

                            break;

                        case "2":

                            controlGeneral con2 = new controlGeneral();

                            con2.setVisible(true);

                            break;

                        case "3":

                            controlGeneral con3 = new controlGeneral();

                            con3.setVisible(true);

                            break;
                        
                        default:
                            
                            configuracion con = new configuracion();

                            con.setVisible(true);
                            
                            break;

                    }                

                }else{

                    FG.LOG("KIOSKO SIN LICENCIA");

                    configuracion con = new configuracion();

                    con.setVisible(true);

                }
            
            }else{
                
                FG.LOG("Archivo config.txt no existente, se ejecuta configuración");
                
                configuracion con = new configuracion();
                con.setVisible(true);
                
            }

        }catch(Exception e){
                
                // Reached on a read or decrypt failure or a config with too few fields; only the
                // log entry and stack trace result, and no window is opened.
                FG.LOG("Error accediendo a config.txt");
                e.printStackTrace();
                              
        }

    }

}
