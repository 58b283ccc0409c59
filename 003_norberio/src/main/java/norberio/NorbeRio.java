/*
 * Starts the kiosk application. main sets the system look and feel and then builds NorbeRio on the
 * Swing event thread. The constructor decrypts config.txt and splits it on ';'. It takes a
 * single-instance lock named after one field and opens the window chosen by another. A missing
 * file, or any exception while reading or parsing it, opens the configuration window instead.
 */
package norberio;

import it.sauronsoftware.junique.JUnique;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ventanas.multimediaKiosko;
import ventanas.impresor;

public class NorbeRio {

    String []split;
    public static void main(String args[]) {
	
	try{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}catch (Exception e) {
		// A failed look-and-feel change only shows this dialog; startup continues with the default
		// look.
		JOptionPane.showMessageDialog(null, "Imposible modificar el tema visual => " + e.getMessage().toString(), "Lookandfeel inválido.",JOptionPane.ERROR_MESSAGE);
	}
	// Windows are created on the event dispatch thread, as Swing requires.
	EventQueue.invokeLater(new Runnable() {
	
	    @Override
	    public void run() {
		new NorbeRio();
	    }
	});	    
    }

    public NorbeRio(){
	
	Boolean Activador=false;
	funciones FG;
	FG=new funciones();
	String Configuracion="";
	try{
	    FG.LOG("Inicio Programa");

	    File objeto = new File("config.txt");			
	    if(objeto.isFile())
	    {
		Configuracion=FG.Desencriptar(FG.leerFichero("config.txt"));
		// config.txt is encrypted and ';'-separated and needs at least 19 fields: field 4 names the lock and
		// field 18 picks the screen. Fewer fields throw into the outer catch, which opens configuration.
		split = Configuracion.split(";");
			Activador=true;
			
			String id = "ciws"+split[4]; 
		    
			try {
			    // JUnique throws when another process already holds a lock with the same id, so a
			    // second copy with the same field-4 value exits here.
			    JUnique.acquireLock(id); 
			}
			catch (Exception e) {
				System.out.println("La aplicacion ya se encuentra en ejecucion.");
			    System.exit(0);
			}
		    
		    if(Activador) {
			System.out.println(split[18]);
				// The kiosk window is built before the switch but is shown only for the four code
				// types.
				multimediaKiosko con1 = new multimediaKiosko();					
			// CODE, QR, CODEJPG and MF all show the same maximized kiosk window, and PRINTER shows
			// the impresor window.
			switch(split[18]) {
			    case "CODE": 
				con1.setExtendedState(JFrame.MAXIMIZED_BOTH);
			    con1.setVisible(true);
			break;
			  
			    case "QR": 
				con1.setExtendedState(JFrame.MAXIMIZED_BOTH);
			    con1.setVisible(true);
			break;
			  
			    case "CODEJPG": 
				con1.setExtendedState(JFrame.MAXIMIZED_BOTH);
			    con1.setVisible(true);
			break;
			
			    case "MF": 
				con1.setExtendedState(JFrame.MAXIMIZED_BOTH);
			    con1.setVisible(true);
			break;
			  
			    case "PRINTER":
				impresor con4 = new impresor();
				con4.setVisible(true);
			break;
			  
			    // Any other value in field 18 opens the configuration window.
			    default: 
					configuracion con=new configuracion();
					con.setVisible(true);
			}
		    }else{
			FG.LOG("KIOSKO SIN LICENCIA");
			configuracion con=new configuracion();
			con.setVisible(true);
			}
		
	    }else{
		FG.LOG("Archivo config.txt no existente, se ejecuta configuración");
		configuracion con=new configuracion();
		con.setVisible(true);
	    }
	}catch(Exception e){
	    // Reached on a failed decryption, too few fields or any other exception above, and it
	    // falls back to configuration.
	    FG.LOG("Error accediendo a config.txt");
	    e.printStackTrace();
	    configuracion con=new configuracion();
	    con.setVisible(true);
	}
	
    }
}
