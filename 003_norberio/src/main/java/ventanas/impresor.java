/*
 * Runs a print relay window. It loads a decrypted, semicolon-separated configuration, then starts
 * one background thread. That thread either listens on a TCP port for Base64-encoded print jobs or
 * polls the working directory for .ciws job files. Both paths end in the same parsing, which
 * splits a job on "&_&" into ten prefixed fields and hands them to the impresora device object.
 * Status lines go through mensaje into a shared, newest-first text buffer, which the worker loop
 * copies into the window's text area on each pass.
 */
package ventanas;

import BD.conexion;

import com.github.sarxos.webcam.Webcam;

import norberio.configuracion;
import norberio.funciones;
import norberio.impresora;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class impresor extends javax.swing.JFrame {    
    
   public PreparedStatement guardarStmt;
   public ResultSet rs;
   public Connection c;
   public boolean funcionesDispensador = true;
   public boolean muebleActivo = true;
   public boolean muebleCupo = true;
   public boolean estadoGeneral = false;
   Integer timerSincronizar =1000;
   Boolean minimizar=false;
   
   /**
    * These fields are filled by llenarCAMPOS by position in the configuration. Each keeps its
    * empty default when the configuration is missing or too short to reach its index.
    */
   String VAR_COM1="";
   String VAR_COM2="";
   String VAR_COM3="";
   String VAR_COM4="";
   String VAR_ID="";
   String VAR_TCP="";
   String VAR_URLS="";
   String VAR_consecutivo="";
   String VAR_impresora="";
   String VAR_licencia="";
   String VAR_limite="";
   String VAR_placaSensor="";
   String VAR_sensor="";
   String VAR_texto1="";
   String VAR_texto2="";
   String VAR_texto3="";
   String VAR_texto4="";
   String VAR_fueradelinea="";
   /**
    * Field 17 split on commas. Entry 5 equal to "Si" turns on file logging in mensaje, mensaje2
    * and mensaje3. It stays null until llenarCAMPOS reaches field 17.
    */
   String[] VAR_fueradelinea2;
   String VAR_tipo="";
   String VAR_tipo2="";
   String VAR_clave="";
   String VAR_puerta1="";
   String VAR_puerta2="";
   String VAR_TCP2="";
   String VAR_seguridad="";
   String VAR_minimizar="";
   String VAR_linux="";
   String VAR_baseSQL="";
   String VAR_usuarioSQL="";
   String VAR_claveSQL="";
   String VAR_servidorSQL="";
   String VAR_URLcam1="";
   String VAR_URLcam2="";   
   String VAR_camara1="";   
   String VAR_camara2="";   
   String VAR_toleranciaPlacas="";   
   String VAR_CONFIGIMPRESORA="";   
   String VAR_SEGUNDOSLPR="";   
   String VAR_sinplaca="";   
   String VAR_minutosSalir="";   
   String VAR_TIMERTIQUETE="";   
   int    VAR_variableTime=0;
   String VAR_seguridad2="";   
   
  public int lecturaValida=0;
  public boolean presenciaConPlaca=false;
  public int timerTiquete=0;
  String[] split;
  funciones FG;
  TrayIcon trayIconV;
  /**
   * Newest-first status text. mensaje writes it, and the worker loops copy it into MensajesS
   * whenever the two differ.
   */
  String MensajeGeneral="";
  Enumeration puertos_libres = null;
  CommPortIdentifier port = null;
  SerialPort puerto_ser = null;
  OutputStream out = null;
  InputStream in = null;
  
  Enumeration puertos_libres2 = null;
  CommPortIdentifier port2 = null;
  SerialPort puerto_ser2 = null;
  OutputStream out2 = null;
  InputStream in2 = null;
  
    
     Thread hiloImpresion;
     Thread timer2;
     Thread timer3;
     Thread timer4;
     Thread timer5;
     Thread timer5B;
     Thread timer6;
     Thread timer7;
     Thread timerSB;
     Thread timerSB2;
    String PLACACargada1="";
    String PLACACargada2="";
    String PLACACargada3="";
    String PLACACargada4="";
    String PLACACargada5="";
    String ID_VPAR="";
    String MensualCargado="No";
   int sender=0;
   Calendar cal;
   impresora impresoraDispositivo;
   conexion con;
   Boolean control=false;
   String[] MFsensores = new String[12];
   Boolean MFopen=false;
   Boolean iniciarTarjetero=false;
   String MFSerialTarjeta="";
   String MFID_TIQUETE="";
   String MFResponse ="";
   String MensajeGeneral2="";
   String MensajeGeneral3="";
   Webcam wc;
   /**
    * The order matters. FG must exist before the configuration files are read, and llenarCAMPOS
    * must run before the tray setup and the thread choice below, because those read VAR_minimizar,
    * VAR_seguridad and VAR_TCP.
    */
   public impresor() {
        
        try {

            FG = new funciones();
            String configuracion="";
            configuracion=FG.leerFichero("config.txt");
            // config.txt is read and decrypted through funciones, then mapped into the VAR_
            // fields. config.printer.txt is kept whole as the printer configuration used by
            // imprimir.
            llenarCAMPOS(FG.Desencriptar(configuracion));
            configuracion=FG.leerFichero("config.printer.txt");
            VAR_CONFIGIMPRESORA=FG.Desencriptar(configuracion);
            // Points the RXTX serial library at /dev/ttyACM0 through its system property, for
            // later serial port lookups in this process.
            if("Si".equals(VAR_linux)){
                 System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyACM0");
            }
        }catch(Exception e){
           FG.LOGE("Errror fun line 185:");
                e.printStackTrace();
        }
      impresoraDispositivo = new impresora();

        initComponents();

        
        try{
            try{
            setIconImage( new ImageIcon(getClass().getResource("../ventanas/barreras.png")).getImage());
            }catch(Exception E){
                FG.LOGE("Errror line 197:");
                System.out.println("No soporta icon");
            }
            // With VAR_minimizar set to "Si", the window goes to the tray half a second later on
            // the event thread. This runs after main's setVisible, because that call finishes the
            // event currently running.
            if("Si".equals(VAR_minimizar))
            minimizar=true;
            if(minimizar){
                EventQueue.invokeLater(new Runnable() {
                 @Override
                   public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                   FG.LOGE("Errror line 209:");
                }
                        trayIcon();
                    }
                });
            }            
       }catch(Exception e){
           FG.LOGE("Errror line 216:");
                e.printStackTrace();
        }
        mensaje("Iniciando Impresor");
         // A non-empty VAR_TCP selects the socket server. Otherwise jobs come from .ciws files in
         // the working directory, so one of the two workers is started.
         if(!"".equals(VAR_TCP)){
          hiloImpresion = new Thread(new servidorImpresion());
          hiloImpresion.start();
          hiloImpresion.interrupt();
         }else{
          hiloImpresion = new Thread(new lecturaArchivos());
          hiloImpresion.start();
          hiloImpresion.interrupt();
         }

    }

    
    /**
     * Expects Base64 text. The decoded bytes become a string in the platform default charset, and
     * payloads of one character or less are ignored. Invalid Base64 throws
     * IllegalArgumentException, which is caught and logged together with the raw input.
     */
    public void procesarMensajeRecibido(String dato){
        try{
             byte[] decodedBytes = Base64.getDecoder().decode(dato);
            String decodedString = new String(decodedBytes);
            dato=decodedString;
            if(dato.length()>1){
             mensaje("Se a recibo un nuevo documento ");
             imprimirContenido(dato);
            }
        }catch(Exception e){
          FG.LOGE("Errror line 233:");
          e.printStackTrace();
         mensaje("Error procesando mensaje recibido "+dato);
        }
    }
    
   /**
    * Each line is prefixed with year-month-day hour:minute:second without zero padding, so 9:05:03
    * appears as 9:5:3. The new line is placed before the existing text.
    */
   public void mensaje(String dato){
       try{
           this.cal=Calendar.getInstance();
            String fecha=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
            // Once the buffer reaches 3000 characters it is emptied before the new line is added.
            // The window therefore keeps only the most recent stretch of messages; it does not
            // trim line by line.
            if(MensajeGeneral.length() >= 3000){
                MensajeGeneral="";
            }
            MensajeGeneral=fecha +":"+dato+"\n"+MensajeGeneral;
        // The buffer is updated before this check. If VAR_fueradelinea2 is null or has fewer than
        // six entries, the window still gets the line; only the file log is skipped, and the
        // exception is printed.
        if("Si".equals(VAR_fueradelinea2[5])){
        FG.LOG(dato);
        }
       }catch(Exception e){
         System.out.println("Error escribiendo el mensaje");
         e.printStackTrace();
       }
   }
   
   /**
    * Same as mensaje, but with its own buffer MensajeGeneral2, and it writes the log through
    * FG.LOG2.
    */
   public void mensaje2(String dato){
       try{
           this.cal=Calendar.getInstance();
            String fecha=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
            if(MensajeGeneral2.length() >= 3000){
                MensajeGeneral2="";
            }
            MensajeGeneral2=fecha +":"+dato+"\n"+MensajeGeneral2;
        if("Si".equals(VAR_fueradelinea2[5])){
        FG.LOG2(dato);
        }
       }catch(Exception e){
         System.out.println("Error escribiendo el mensaje");
         e.printStackTrace();
       }
   }
   
   /**
    * Same as mensaje, but with its own buffer MensajeGeneral3, and it writes the log through
    * FG.LOG3.
    */
   public void mensaje3(String dato){
       try{
           this.cal=Calendar.getInstance();
            String fecha=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
            if(MensajeGeneral3.length() >= 3000){
               MensajeGeneral3="";
            }
            MensajeGeneral3=fecha +":"+dato+"\n"+MensajeGeneral3;
        if("Si".equals(VAR_fueradelinea2[5])){
        FG.LOG3(dato);
        }
       }catch(Exception e){
         System.out.println("Error escribiendo el mensaje");
         e.printStackTrace();
       }
   }

   /**
    * Builds a tray icon with an "Abir" item. A "Salir" item that ends the process is added only
    * when VAR_seguridad is not "Si", so with security on the tray offers no exit. Both "Abir" and
    * a direct action on the icon call maximizar. Iconifying the frame at the end fires
    * formWindowStateChanged, which hides it when minimizar is set. Without tray support, only a
    * message is logged.
    */
   public void trayIcon(){
       try{
            if (SystemTray.isSupported()) {
                trayIconV = new TrayIcon(new ImageIcon(getClass().getResource("barreras.png"),"Icon").getImage());
                trayIconV.setToolTip("Controlador de impresion.");
                final SystemTray tray = SystemTray.getSystemTray();
                final PopupMenu menu = new PopupMenu();
                MenuItem Abrir = new MenuItem("Abir");
                menu.add(Abrir);
               if(!"Si".equals(VAR_seguridad.trim())){
                  MenuItem Exit = new MenuItem("Salir");
                  menu.addSeparator();
                  menu.add(Exit);
                  Exit.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            System.exit(0);
                        }
                    });
                 }
                Abrir.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                       maximizar();
                    }
                    });
                trayIconV.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                      maximizar();
                    }
                    });
                trayIconV.setPopupMenu(menu);
                tray.add(trayIconV);
                setExtendedState(JFrame.ICONIFIED);
            }else{
            mensaje("No soporta TryICON");
            }
       }catch(Exception e){
         FG.LOGE("Errror line 1482:");
                e.printStackTrace();
       }
      
    } 

    @SuppressWarnings("unchecked")
    // <editor-fold desc="Generated Code">                          
    private void initComponents() {

        BOTONConfiguracion = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        MensajesS = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        EstadoGeneralINPUT = new javax.swing.JTextField();

        // DISPOSE_ON_CLOSE lets windowClosed fire. formWindowClosed relies on that event to run
        // the shutdown script and exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Controladora Genral - CIWS");
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        BOTONConfiguracion.setText("Configuración");
        BOTONConfiguracion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BOTONConfiguracionActionPerformed(evt);
            }
        });

        MensajesS.setEditable(false);
        MensajesS.setColumns(20);
        MensajesS.setRows(5);
        jScrollPane1.setViewportView(MensajesS);

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Monitor Impresora");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(220, 220, 220)
                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(243, 243, 243))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(BOTONConfiguracion, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(EstadoGeneralINPUT, javax.swing.GroupLayout.DEFAULT_SIZE, 1007, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addGap(27, 27, 27)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 346, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(EstadoGeneralINPUT, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(BOTONConfiguracion, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }                        

/**
 * Brings the frame back from the tray. With security on, the typed text must equal VAR_clave
 * exactly. Cancelling the dialog yields null, which never equals it, so a cancel is treated as a
 * wrong password. The "Seguridad" frame is never shown and only parents the dialog.
 */
public void maximizar(){
        try{
        JFrame frame = new JFrame("Seguridad");
           if("Si".equals(VAR_seguridad.trim())){
              String name = JOptionPane.showInputDialog(frame, "Por favor escriba la clave");
              if(VAR_clave.equals(name)){
                   // Returning to NORMAL from ICONIFIED also makes formWindowStateChanged call
                   // setVisible(true) when minimizar is set.
                   setExtendedState(JFrame.NORMAL);
                   setVisible(true);
              }else{
               JOptionPane.showMessageDialog(null, "Clave errada");
              }
           }else{
               setExtendedState(JFrame.NORMAL);
               setVisible(true);
           }
        }catch(Exception e){
            FG.LOGE("Errror line 1505:");
            e.printStackTrace();
            mensaje("Error maximixando");
        }
        
    }
/**
 * Returns the PLACACargada fields, lecturaValida, MensualCargado and ID_VPAR to their initial
 * values.
 */
public void resetVar(){
     PLACACargada1="";
     PLACACargada2="";
     PLACACargada3="";
     PLACACargada4="";
     PLACACargada5="";
     lecturaValida=0;
     MensualCargado="No";
     ID_VPAR="";
}
    
/**
 * Maps fields by position, from index 0 (VAR_COM1) to index 41 (VAR_seguridad2), so 42 fields are
 * needed. String.split drops trailing empty strings, so a configuration ending in an empty field,
 * such as "...;5;", yields 41 elements and fails at index 41. Any shortfall throws
 * ArrayIndexOutOfBoundsException at the first missing index: earlier fields keep their new values
 * and later ones keep their defaults.
 */
public void llenarCAMPOS(String conf){
   try{
         split=conf.split(";");
         VAR_COM1=split[0];
         VAR_COM2=split[1];
         VAR_COM3=split[2];
         VAR_COM4=split[3];
         VAR_ID=split[4];    
         VAR_TCP=split[5];
         VAR_URLS=split[6];
         VAR_consecutivo=split[7];
         VAR_impresora=split[8];
         VAR_licencia=split[9];
         VAR_limite=split[10];
         VAR_placaSensor=split[11];
         VAR_sensor=split[12]; 
         VAR_texto1=split[13];
         VAR_texto2=split[14];
         VAR_texto3=split[15];
         VAR_texto4=split[16];
         VAR_fueradelinea=split[17];
         VAR_fueradelinea2=split[17].split(",");
         VAR_tipo=split[18];
         VAR_tipo2=split[19];
         VAR_clave=split[20];
         
         VAR_puerta1=split[21];
         VAR_puerta2=split[22];
         VAR_TCP2=split[23];
         VAR_seguridad=split[24];
         VAR_minimizar=split[25];
         VAR_linux=split[26];
         VAR_baseSQL=split[27];
         VAR_usuarioSQL=split[28];
         VAR_claveSQL=split[29];
         VAR_servidorSQL=split[30];
         VAR_URLcam1=split[31];
         VAR_URLcam2=split[32];
         VAR_camara1=split[33];
         VAR_camara2=split[34];
         VAR_toleranciaPlacas=split[35];
         VAR_SEGUNDOSLPR=split[36];
         VAR_sinplaca=split[37];
         VAR_minutosSalir=split[38];
         VAR_TIMERTIQUETE=split[39];
         // Parsed as an int. A non-numeric value throws NumberFormatException here and leaves
         // VAR_seguridad2 at its default.
         VAR_variableTime=Integer.parseInt(split[40]);
         VAR_seguridad2=split[41];
   }catch(Exception e){
     FG.LOGE("Errror line 1568:");
     e.printStackTrace();
     mensaje("Error completando los campos");
   }

}

    private void BOTONConfiguracionActionPerformed(ActionEvent evt) {                                                   
          // Opens a new configuracion window each time the button is pressed.
          configuracion c=new configuracion();
          c.setVisible(true);
    }                                                  

    /**
     * Acts only in tray mode. Leaving the ICONIFIED state shows the frame, and any other change,
     * including becoming iconified, hides it so that it lives in the tray.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {                                        
        try{
        if(minimizar){
            if(evt.getOldState()==JFrame.ICONIFIED){
                setVisible(true);
            }else{
                setVisible(false);
            }
        }
        }catch(Exception e){
            FG.LOGE("Errror line 2415:");
            e.printStackTrace();
        }
    }  

     public String TARJETASTRING = "";
    // Variables declaration - do not modify                     
    private javax.swing.JButton BOTONConfiguracion;
    private javax.swing.JTextField EstadoGeneralINPUT;
    private javax.swing.JTextArea MensajesS;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration   

    private void formWindowClosed(java.awt.event.WindowEvent evt) {                                  
    // Runs on windowClosed. It logs, launches cerrarCliente.bat from the working directory, and
    // exits the JVM even when the script cannot be launched.
    try{
     mensaje("El programa se cerro");
     Runtime.getRuntime().exec("cerrarCliente.bat");
    }catch(Exception e){
    FG.LOGE("Errror line 2550:");
    }
    System.exit(0);
     
    }  

    /**
     * Only logs the call; no state is reset.
     */
    public void RESETAPP(){
     mensaje("ResetAPP");   
    }
    
    /**
     * Only logs the call.
     */
    public void RESET(){

       mensaje("RESET");

    }

    /**
     * Prints on the configured VAR_impresora with VAR_CONFIGIMPRESORA; impresora1 appears only in
     * the error message. Nothing is printed when VAR_impresora is empty. The other arguments are
     * passed straight through, with an empty final argument.
     */
    public void imprimir(Boolean demo,String impresora1,String fechaO,String TicketO,String operadorO,String placaO,String tipoO, String codeBarrasO,String TextQr){
        try{
       
          if(!"".equals(VAR_impresora))
          impresoraDispositivo.imprimir(VAR_impresora,VAR_CONFIGIMPRESORA,demo,fechaO,TicketO,operadorO,placaO,tipoO, codeBarrasO,TextQr,"");
        }catch(Exception e){
            FG.LOGE("Errror line 2596:");
         e.printStackTrace();
         mensaje("Error imprrimiento en impresora  "+impresora1);
        }
    }
    
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The constructor runs on the event thread, so the configuration is loaded and the
                // worker thread started before the frame is shown.
                new impresor().setVisible(true);
            }
        });
    }

 /**
  * Polling worker. Once a second it refreshes the message area and prints each listed file whose
  * name contains ".ciws". An exception pauses the loop for ten seconds. If the directory listing
  * is null or empty, run returns and polling stops for good.
  */
 private class lecturaArchivos implements Runnable {
       int aux;
        public void run() {
        while(true){
           try {  
                // The text is set only when the buffer changed, so the text area is not reset on
                // every pass.
                if(!MensajeGeneral.equals(MensajesS.getText())){
                    MensajesS.setText(MensajeGeneral);
                }
               
                String file = "";
                File carpeta = new File( "./" );
                String[] listado = carpeta.list();
                if ( listado == null || listado.length == 0 ) {
                    System.out.println( "No hay elementos dentro de la carpeta actual" );
                    return;
                } else {
                    // Muestra el listado de archivos en la carpeta
                    for( int i=0; i< listado.length ; i++ ) {
                       // indexOf matches the substring anywhere in the name, so a file named
                       // job.ciws.bak is also picked up.
                       if(listado[i].indexOf(".ciws") != -1) {
                           mensaje("Archivo de impresión encontrado "+listado[i]);
                           imprimirArchivo(listado[i]);                           
                       }
                    }
                }
                try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    FG.LOGE("Errror line 2966:");
                    }
     }catch(Exception e1){
                FG.LOGE("Errror line 2664:");
                     try {
                        Thread.sleep(10000);
                    } catch (InterruptedException ex) {
                        FG.LOGE("Errror line 2668:");
                        ex.printStackTrace();
                    }
        }
         
        }
        }
      
    }
 
 /**
  * Fields arrive in a fixed order separated by "&_&": impresora, config, demo, fechaO, TicketO,
  * operadorO, placaO, tipoO, codeBarrasO, textQr. replace removes each prefix anywhere in its
  * value, not only at the start. For example, "impresora=P1&_&config=C&_&demo=true&_&..." gives
  * printer P1, config C and demo true; any demo value other than exactly "true" means false. Fewer
  * than ten parts throws and is logged as an invalid file.
  */
 public void imprimirContenido(String contenido){
     try{

        String[] partes = contenido.split("&_&");
		partes[0] =partes[0].replace("impresora=","");
		partes[1] =partes[1].replace("config=","");
		partes[2] =partes[2].replace("demo=","");
		partes[3] =partes[3].replace("fechaO=","");
		partes[4] =partes[4].replace("TicketO=","");
		partes[5] =partes[5].replace("operadorO=","");
		partes[6] =partes[6].replace("placaO=","");
		partes[7] =partes[7].replace("tipoO=","");
		partes[8] =partes[8].replace("codeBarrasO=","");
		partes[9] =partes[9].replace("textQr=","");
                boolean demo=false;
                if("true".equals(partes[2]))
                demo=true;
            mensaje("Nuevo archivo de impresion "+partes[4]+", imprimendo en "+partes[0]);
            // Unlike imprimir, this call takes the printer name and its configuration from the job
            // itself, not from the local configuration.
            impresoraDispositivo.imprimir(partes[0],partes[1],demo,partes[3],partes[4],partes[5],partes[6],partes[7],partes[8],partes[9],"");
     }catch(Exception e){
     mensaje("Archivo invalido");
     e.printStackTrace();
    }
 }
 
 /**
  * Parses a job file the same way as imprimirContenido. The file is deleted right after reading
  * and before parsing, so the next one-second poll cannot print it twice. An invalid file is
  * removed, not retried.
  */
 public void imprimirArchivo(String archivo){
    String contenido= FG.leerFichero(archivo);
    FG.borraArchivo(archivo);
     try{
        String[] partes = contenido.split("&_&");
		partes[0] =partes[0].replace("impresora=","");
		partes[1] =partes[1].replace("config=","");
		partes[2] =partes[2].replace("demo=","");
		partes[3] =partes[3].replace("fechaO=","");
		partes[4] =partes[4].replace("TicketO=","");
		partes[5] =partes[5].replace("operadorO=","");
		partes[6] =partes[6].replace("placaO=","");
		partes[7] =partes[7].replace("tipoO=","");
		partes[8] =partes[8].replace("codeBarrasO=","");
		partes[9] =partes[9].replace("textQr=","");
                boolean demo=false;
                if("true".equals(partes[2]))
                demo=true;
            
            mensaje("Nuevo archivo de impresion "+archivo+", imprimendo en "+partes[0]);
            impresoraDispositivo.imprimir(partes[0],partes[1],demo,partes[3],partes[4],partes[5],partes[6],partes[7],partes[8],partes[9],"");
     }catch(Exception e){
     mensaje("Archivo invalido");
     e.printStackTrace();
    }
 }

/**
 * Socket worker. It accepts one connection at a time, reads a single line, handles it, and closes
 * the connection without writing a reply.
 */
private class servidorImpresion implements Runnable {
      /**
       * Parsed when the runnable is created in the impresor constructor. A non-numeric VAR_TCP
       * throws NumberFormatException there, and no worker thread starts.
       */
      private final int PUERTO = Integer.parseInt(VAR_TCP);
  @Override  
  public void run() {
     
        try {
            mensaje("Iniciando servicio SOCKET > "+VAR_TCP);
            // If binding the port fails, the outer catch logs the error and run ends; binding is
            // not retried.
            ServerSocket serverSocket = new ServerSocket(PUERTO);

            while (true) {
                try {
                   if(!MensajeGeneral.equals(MensajesS.getText())){
                    MensajesS.setText(MensajeGeneral);
                    }
                    // The connection is closed once its line is handled.
                    try (Socket socket = serverSocket.accept()) {
                        BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Only the first line is read. A client that closes without sending one
                        // gives null, which fails decoding and is handled by the catch below.
                        String mensajeRecibido = entrada.readLine();
                        // The line is decoded here only for the log. procesarMensajeRecibido
                        // decodes the raw line again itself.
                        byte[] decodedBytes = Base64.getDecoder().decode(mensajeRecibido);
                        String decodedString = new String(decodedBytes);
                        mensaje("Mensaje recibido: " + decodedString);
                        procesarMensajeRecibido(mensajeRecibido);
                    }
                } catch (Exception e) {
                FG.LOGE("Errror line 2737:");
                  // Any failure, including one bad payload, pauses accepting for ten seconds
                  // before the next connection is taken.
                  try {
                        Thread.sleep(10000);
                    } catch (InterruptedException ex) {
                    FG.LOGE("Errror line 2741:");
                    ex.printStackTrace();
                }
                  e.printStackTrace();
                 mensaje("Error en socket "+VAR_TCP);
                }
            }
        } catch (IOException e) {
          FG.LOGE("Errror line 2748:");
          e.printStackTrace();
         mensaje("Error abriendo el puerto "+VAR_TCP);
        }

  }
}
}
