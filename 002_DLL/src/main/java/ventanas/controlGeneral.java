/*
 * Runs a kiosk window that reads and decrypts a configuration file and splits it into fields. If
 * the first serial port is configured, it opens that port and starts a reader thread that turns
 * pauses in the byte stream into text frames. A frame equal to the door code makes it write one
 * byte back to open the door. Keystrokes typed into a text field drive a TAB counter in press(),
 * which collects a cedula and flags it for sending. A monitor thread waking about once per second
 * copies the log into the text area and sends a flagged cedula to a web gateway, opening the door
 * when the reply has a '1' in either of its first two characters. The event thread, the monitor
 * and the reader share plain fields such as send, cuenta, cedula and MensajeGeneral without
 * locking; only the log writers are synchronized.
 */
package ventanas;

import BD.conexion;

import norberio.configuracion;
import norberio.funciones;
import norberio.impresora;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.awt.TrayIcon;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class controlGeneral extends javax.swing.JFrame {

    public PreparedStatement guardarStmt;
    public ResultSet rs;
    public Connection c;
    public boolean funcionesDispensador = true;
    public boolean muebleActivo = true;
    public boolean muebleCupo = true;
    public boolean estadoGeneral = false;

    /**
     * Configuration is loaded first because every later step reads the VAR_ fields. The RXTX
     * port-list property must be set before the first port enumeration for it to have any effect.
     */
    public controlGeneral() {
        try {
            FG = new funciones();
            String configuracion = "";
            // The path is fixed. If reading or decrypting throws, the stack trace is printed and
            // every VAR_ field stays "", so VAR_COM1 is empty and no serial reader is started.
            configuracion = FG.leerFichero("/home/pi/Documents/java/config.txt");
            llenarCAMPOS(FG.Desencriptar(configuracion));

            if ("Si".equals(VAR_linux)) {
                System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyACM0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initComponents();

        try {
            try {
                // The icon is optional: a missing resource only prints a console line and
                // construction continues.
                this.setIconImage(new ImageIcon(getClass().getResource("../ventanas/barreras.png")).getImage());
            } catch (Exception E) {
                System.out.println("No soporta icon");
            }
            if ("Si".equals(VAR_minimizar)) {
                minimizar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty VAR_COM1 skips both the reader thread and the port opening; the monitor below
        // is started in every case.
        if ("".equals(VAR_COM1)) {

        } else {
            // The reader starts before conectarPuertoSerie1 assigns the input stream, so its first
            // reads hit a null stream. Its empty catch swallows that and the loop retries until
            // the port is open.
            hiloControladora = new Thread(new lecturaControladora());
            hiloControladora.start();
            // interrupt() only sets the thread's flag and neither loop checks it, so both threads
            // keep running. For hiloMonitor, a pending flag makes the first Thread.sleep return at
            // once with a logged InterruptedException.
            hiloControladora.interrupt();
            conectarPuertoSerie1();
        }
        hiloMonitor = new Thread(new monitor());
        hiloMonitor.start();
        hiloMonitor.interrupt();

    }
    /**
     * These are filled by position from the ';'-separated configuration in llenarCAMPOS, and each
     * stays "" when its field is missing.
     */
    String VAR_COM1 = "";
    String VAR_COM2 = "";
    String VAR_COM3 = "";
    String VAR_COM4 = "";
    String VAR_ID = "";
    String VAR_TCP = "";
    String VAR_URLS = "";
    String VAR_consecutivo = "";
    String VAR_impresora = "";
    String VAR_licencia = "";
    String VAR_limite = "";
    String VAR_placaSensor = "";
    String VAR_sensor = "";
    String VAR_texto1 = "";
    String VAR_texto2 = "";
    String VAR_texto3 = "";
    String VAR_texto4 = "";
    String VAR_fueradelinea = "";
    String[] VAR_fueradelinea2;
    String VAR_tipo = "";
    String VAR_tipo2 = "";
    String VAR_clave = "";
    String VAR_puerta1 = "";
    String VAR_puerta2 = "";
    String VAR_TCP2 = "";
    String VAR_seguridad = "";
    String VAR_minimizar = "";
    String VAR_linux = "";
    String VAR_baseSQL = "";
    String VAR_usuarioSQL = "";
    String VAR_claveSQL = "";
    String VAR_servidorSQL = "";
    String VAR_URLcam1 = "";
    String VAR_URLcam2 = "";
    String VAR_camara1 = "";
    String VAR_camara2 = "";
    String VAR_toleranciaPlacas = "";
    String VAR_CONFIGIMPRESORA = "";
    String VAR_SEGUNDOSLPR = "";
    String VAR_sinplaca = "";
    String VAR_minutosSalir = "";
    String VAR_TIMERTIQUETE = "";

    public int lecturaValida = 0;
    public boolean presenciaConPlaca = false;
    public int timerTiquete = 0;
    Integer timerSincronizar = 1000;
    Boolean minimizar = false;
    String[] split;

    /**
     * Assigns split positions 0 to 39 in order. With fewer fields the first missing index throws,
     * the catch logs one error, and later fields keep "". For example, 30 fields set everything up
     * to VAR_claveSQL (index 29), and VAR_servidorSQL onward stay "". String.split drops trailing
     * empty fields, so they count as missing too. Fields past index 39 are ignored.
     */
    public void llenarCAMPOS(String conf) {
        try {
            split = conf.split(";");
            VAR_COM1 = split[0];
            VAR_COM2 = split[1];
            VAR_COM3 = split[2];
            VAR_COM4 = split[3];
            VAR_ID = split[4];
            VAR_TCP = split[5];
            VAR_URLS = split[6];
            VAR_consecutivo = split[7];
            VAR_impresora = split[8];
            VAR_licencia = split[9];
            VAR_limite = split[10];
            VAR_placaSensor = split[11];
            VAR_sensor = split[12];
            VAR_texto1 = split[13];

            VAR_texto2 = split[14];
            VAR_texto3 = split[15];
            VAR_texto4 = split[16];

            VAR_fueradelinea = split[17];
            // The same field 17 is also kept as a comma-separated array; "a,b" gives {"a","b"}.
            VAR_fueradelinea2 = split[17].split(",");
            VAR_tipo = split[18];
            VAR_tipo2 = split[19];

            VAR_clave = split[20];
            VAR_puerta1 = split[21];
            VAR_puerta2 = split[22];
            VAR_TCP2 = split[23];
            VAR_seguridad = split[24];
            VAR_minimizar = split[25];
            VAR_linux = split[26];
            VAR_baseSQL = split[27];
            VAR_usuarioSQL = split[28];
            VAR_claveSQL = split[29];
            VAR_servidorSQL = split[30];
            VAR_URLcam1 = split[31];
            VAR_URLcam2 = split[32];
            VAR_camara1 = split[33];
            VAR_camara2 = split[34];
            VAR_toleranciaPlacas = split[35];
            VAR_SEGUNDOSLPR = split[36];
            VAR_sinplaca = split[37];
            VAR_minutosSalir = split[38];
            VAR_TIMERTIQUETE = split[39];

        } catch (Exception e) {
            mensaje("Error completando los campos");
        }
    }

    /**
     * Shows a modal dialog with no parent window, blocking the calling thread until it is closed.
     */
    public void echo(String st) {
        JOptionPane.showMessageDialog(null, st);
    }

    public synchronized void mensaje(String dato) {

        try {
            cal = Calendar.getInstance();
            // The hour is on the 24-hour clock and nothing is zero-padded, so 15:05:07 is logged as
            // "15:5:7". Synchronized: the reader and polling threads both log.
            String fecha = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            // Once the log reaches 3000 characters it is emptied outright rather than trimmed. New
            // lines are prepended, so the monitor shows the newest entry first.
            if (MensajeGeneral.length() >= 3000) {
                MensajeGeneral = "";
            }
            MensajeGeneral = fecha + ":" + dato + "\n" + MensajeGeneral;
            // The entry also goes to FG's log. If FG is null the exception is caught here and the
            // text stays in MensajeGeneral.
            FG.LOG(dato);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
//MENSAJE 2

    public synchronized void mensaje2(String dato) {

        // Same scheme as mensaje, but with its own 3000-character buffer and FG.LOG2; the monitor
        // thread only displays MensajeGeneral, not this buffer.
        try {
            cal = Calendar.getInstance();
            String fecha = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            if (MensajeGeneral2.length() >= 3000) {
                MensajeGeneral2 = "";
            }
            MensajeGeneral2 = fecha + ":" + dato + "\n" + MensajeGeneral2;
            FG.LOG2(dato);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the RXTX port list and opens only the first port whose name equals VAR_COM1, giving up
     * after 2000 ms if it is busy. The loop breaks after that match whether or not opening
     * succeeded.
     */
    public void conectarPuertoSerie1() {
        String validar = "";
        puertos_libres = CommPortIdentifier.getPortIdentifiers();
        System.out.println("Intentando abrir puerto " + VAR_COM1);
        while (puertos_libres.hasMoreElements()) {
            port = (CommPortIdentifier) puertos_libres.nextElement();
            port.getPortType();
            if (port.getName().equals(VAR_COM1)) {
                try {
                    puerto_ser = (SerialPort) port.open(VAR_COM1, 2000);
                    int baudRate = 9600;
                    // The port runs at 9600 baud with 8 data bits, 1 stop bit and no parity.
                    // The device on VAR_COM1 must match these settings.
                    puerto_ser.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                    puerto_ser.setDTR(true);
                    // With a 100 ms receive timeout, read() returns -1 after a short silence. That
                    // is what ends the inner loop in lecturaControladora, so a pause of about 100
                    // ms marks the end of a frame.
                    puerto_ser.enableReceiveTimeout(100);
                    // These streams are what abrirPuerta, escribirSerial and the reader thread
                    // use; they stay null if opening failed.
                    out = puerto_ser.getOutputStream();
                    in = puerto_ser.getInputStream();
                    validar = "Si";
                    mensaje("Puerto " + VAR_COM1 + " iniciado > CONTROLADORA");
                } catch (Exception e1) {
                    mensaje("Error puerto serie");
                    e1.printStackTrace();
                }
                break;
            }
        }

        // The failure message is only logged when a port name was configured; an empty name stays
        // silent.
        if (!"".equals(VAR_COM1)) {
            if ("Si".equals(validar)) {
            } else {
                mensaje("No se pudo iniciar el puerto " + VAR_COM1);
            }
        }
    }

    /**
     * Port handles for the first serial device; out is shared by both write methods and in by the
     * reader thread.
     */
    Enumeration puertos_libres = null;
    CommPortIdentifier port = null;
    SerialPort puerto_ser = null;

    OutputStream out = null;
    InputStream in = null;

    /**
     * A second set of handles, filled only by conectarPuertoSerie2.
     */
    Enumeration puertos_libres2 = null;
    CommPortIdentifier port2 = null;
    SerialPort puerto_ser2 = null;

    OutputStream out2 = null;
    InputStream in2 = null;

    /**
     * Mirrors conectarPuertoSerie1 for VAR_COM2, but sets no receive timeout, so reads on in2
     * block until data arrives.
     */
    public void conectarPuertoSerie2() {
        String validar = "";
        puertos_libres2 = CommPortIdentifier.getPortIdentifiers();
        System.out.println("Intentando abrir puerto " + VAR_COM2);
        while (puertos_libres2.hasMoreElements()) {
            port2 = (CommPortIdentifier) puertos_libres2.nextElement();
            port2.getPortType();
            if (port2.getName().equals(VAR_COM2)) {
                try {
                    puerto_ser2 = (SerialPort) port2.open(VAR_COM2, 2000);
                    int baudRate = 9600;
                    puerto_ser2.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                    puerto_ser2.setDTR(true);
                    out2 = puerto_ser2.getOutputStream();
                    in2 = puerto_ser2.getInputStream();
                    validar = "Si";
                    mensaje("Puerto " + VAR_COM2 + " iniciado > VALIDADOR");
                } catch (Exception e1) {
                    mensaje("Error puerto serie 2");
                    e1.printStackTrace();
                }
                break;
            }
        }

        if (!"".equals(VAR_COM2)) {
            if ("Si".equals(validar)) {
            } else {
                mensaje("No se pudo iniciar el puerto " + VAR_COM2);
            }
        }
    }

    /**
     * Only an exact match opens the door. The reader strips line feeds but keeps carriage returns,
     * so a frame "1\r" does not equal a code of "1".
     */
    public void procesarSerial(String mensaje) {

        if (mensaje.equals(VAR_puerta1)) {
            abrirPuerta(VAR_puerta1);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        MensajesS = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        EstadoGeneralINPUT = new javax.swing.JTextField();
        Configuracion = new javax.swing.JButton();

        // Closing the window exits the JVM, which also stops the endless monitor and reader
        // threads.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Controladora Genral - CIWS");
        this.addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        MensajesS.setEditable(false);
        MensajesS.setColumns(20);
        MensajesS.setRows(5);
        jScrollPane1.setViewportView(MensajesS);

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Monitor General - Modo Kiosko");

        EstadoGeneralINPUT.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        // The focus listeners keep isFoco in step with the field, and the monitor uses it to pull
        // focus back.
        EstadoGeneralINPUT.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                controlGeneral.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                controlGeneral.this.focusLost(evt);
            }
        });
        EstadoGeneralINPUT.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                press(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                release(evt);
            }
        });

        Configuracion.setText("Configuracion");
        // Every click builds and shows a new configuracion window; earlier ones are not reused.
        Configuracion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConfiguracionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 559, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(EstadoGeneralINPUT))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(145, 145, 145)
                        .addComponent(Configuracion, javax.swing.GroupLayout.PREFERRED_SIZE, 259, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(EstadoGeneralINPUT, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(Configuracion, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                .addGap(18, 18, 18))
        );

        pack();
    }// </editor-fold>                        

    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
    }

    private void ConfiguracionActionPerformed(java.awt.event.ActionEvent evt) {
        configuracion VP2 = new configuracion();
        VP2.setVisible(true);
    }
    /**
     * Built by press() on the Swing event thread, then read and cleared by the monitor thread.
     */
    String cedula = "";

    private void release(java.awt.event.KeyEvent evt) {
    }

    public boolean isFoco = false;
    private void focusGained(java.awt.event.FocusEvent evt) {

        isFoco = true;

    }

    private void focusLost(java.awt.event.FocusEvent evt) {
        isFoco = false;
    }

    /**
     * cuenta counts TABs in the field: 0 is idle, 1 collects the cedula, 2 means the next key
     * triggers sending, and 3 ignores keys. The monitor resets it to 0 about three passes after a
     * send; entrado marks the one-time focus setup.
     */
    public int entrado = 0;int cuenta = 0;
int cuenta2 = 0;
int send = 0;
    // TAB separa los campos: tras el primero se acumula la cedula, tras el segundo se envia
    private void press(java.awt.event.KeyEvent evt) {
        
        // TAB only increments cuenta. Trace: TAB, "1", "2", "3", TAB, Enter gives cedula "123",
        // send = 1 and cuenta = 3. A TAB at cuenta 2 jumps straight to 3 without sending.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
            cuenta++;
        } else {

            // After the first TAB every key is appended to cedula. The first key after the
            // second TAB is not appended: it flags the send and moves cuenta to 3, so further keys
            // are ignored until the polling thread resets cuenta.
            if (cuenta == 1) {
                // Keys with no character, such as Shift, are appended too, as
                // KeyEvent.CHAR_UNDEFINED.
                cedula = cedula + String.valueOf(evt.getKeyChar());
            }
            if (cuenta == 2) {
                mensaje("Secuencia de envio iniciada " + cedula);
                send = 1;
                cuenta++;
            }

        }
    }

    /**
     * Counts the monitor's first passes, up to 5, for the startup door pulse below.
     */
    public int cuentaI = 0;
    private class monitor implements Runnable {

        /**
         * VAR_TCP2 is kept as text: part 002 opens no socket on it, so an empty or non-numeric
         * field does not stop the window.
         */
        private String PUERTO = VAR_TCP2;

        public void run() {
            while (true) {
                // setText only runs when the log changed, so the area is not rewritten every
                // second. The update runs on this thread, not the Swing event thread.
                if (!MensajeGeneral.equals(MensajesS.getText())) {
                    MensajesS.setText(MensajeGeneral);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(controlGeneral.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (entrado == 0) {
                    entrado = 1;
                // Disabling focus traversal keys is what lets TAB reach press() as VK_TAB;
                // without it Swing consumes TAB to move focus and a cedula is never sent. It runs
                // once, on the first pass, about one second after start.
                EstadoGeneralINPUT.setFocusTraversalKeysEnabled(false);
                }
                
                // send is cleared before the network call so the same cedula is not sent twice.
                // cuenta2 = 1 starts the countdown that re-enables the field.
                if (send == 1) {
                cuenta2 = 1;
                send = 0;
                // Both values are URL-encoded, so cedula "12 3" is sent as "12+3". The monitor
                // loop waits for this call, so no screen refresh happens until the reply arrives.
                String cont=FG.send(VAR_URLS + "/webGateE.php?cedula=" + codificarParametro(cedula)+"&puerta="+codificarParametro(VAR_puerta1), "");
                mensaje("Respuesta del Servidor "+cont);
                // Padded so that an empty or one-character reply still has two characters to read.
                char[] s =(cont + "  ").toCharArray();
                
                mensaje("Valor del char:"+String.valueOf(s[0])+" > "+String.valueOf(s[1]));
                
                // A '1' in either position is accepted. Examples: "1" pads to "1  " and passes,
                // "01" passes, and "0" or an empty reply fails.
                if("1".equals(String.valueOf(s[1]))|| "1".equals(String.valueOf(s[0]))){
                mensaje("PASO");
                    // The door checked with the server is the one opened.
                    abrirPuerta(VAR_puerta1);
                }
                // The cedula is cleared whatever the reply, including a failed call.
                cedula = "";

            }

            // Trace: the send pass sets cuenta2 to 1, and the same pass raises it to 2. The next
            // three passes reach 3, 4 and 5. At 5 the field is emptied and cuenta returns to 0,
            // about three seconds after the send.
            if (cuenta2 >= 1) {
                cuenta2= cuenta2 + 1;
                if (cuenta2 == 5) {
                    cuenta2 = 0;
                    EstadoGeneralINPUT.setText("");
                    cuenta=0;
                }
            }
            
                // Keeps keyboard input landing in the field. isFoco is set at once, so focus is
                // requested at most once until focusLost clears it.
                if (!isFoco) {
                    EstadoGeneralINPUT.requestFocus();
                    isFoco = true;
                }

                // cuentaI logs 0 to 5 on the first six passes. On the sixth pass, about six
                // seconds after start, the bytes '1' and '2' are written to the port, then the
                // counter stops at 6.
                if (cuentaI <= 5) {
                    if (cuentaI == 5) {
                        abrirPuerta("1");
                        abrirPuerta("2");
                    }
                    mensaje("iniciando cuenta = " + String.valueOf(cuentaI));
                    cuentaI++;
                }
            }

        }
    }

    /**
     * Every Java platform must support UTF-8, so the empty-string fallback is not expected to run.
     */
    private static String codificarParametro(String valor) {
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Sends only the first character, as one byte (write keeps the low 8 bits): "12" writes '1'.
     * An empty string or a null out throws inside the try, and only "Error al escribir en el
     * puerto serie" is logged.
     */
    public void abrirPuerta(String puerta) {
        
        try {
            char[] letters = puerta.toCharArray();
            int caracter = letters[0];
            out.write(caracter);
            mensaje("Apertura puerta # " + puerta);
        } catch (Exception e) {
            mensaje("Error al escribir en el puerto serie");
        }
    }
    
    /**
     * Uses the same single-byte write as abrirPuerta, with a different log line; the whole string
     * appears in the log, but only its first character is sent.
     */
    public void escribirSerial(String mensaje) {
        try {
            char[] letters = mensaje.toCharArray();
            int caracter = letters[0];
            out.write(caracter);
            mensaje("Instruccion enviada # " + mensaje);
        } catch (Exception e) {
            mensaje("Error al escribir en el puerto serie");
        }
    }

    /**
     * The window is built on the Swing event thread; the constructor then starts the background
     * threads.
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new controlGeneral().setVisible(true);
            }
        });
    }

    /**
     * aux holds the current byte and strF the frame being assembled, kept across the loop restarts
     * after an exception.
     */
    private class lecturaControladora implements Runnable {

        int aux;
        int d = 0;
        int tipo = 0;
        int control = 0;
        Boolean paso = false;
        String strF = "";

        public void run() {
            while (true) {
                try {
                    while (true) {
                        // Acumula los bytes recibidos; la trama se procesa cuando no quedan datos
                        while ((aux = in.read()) != -1) {
                            // Byte 10 (line feed) is dropped; every other byte, including 13,
                            // becomes one char by its numeric value.
                            if (aux != 10) {
                                paso = true;
                                strF += Character.toString((char) aux);
                            }
                        }
                        // paso is only set by a non-line-feed byte, so a burst of bare line feeds
                        // produces no frame.
                        if (paso) {
                            paso = false;
                            String sr = strF;
                            strF = "";
                            // The frame is copied and strF emptied before processing, so bytes
                            // read later start a new frame.
                            mensaje("Serial IN="+sr+"");
                            System.out.println("Serial IN="+sr);
                            procesarSerial(sr);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }

    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton Configuracion;
    private javax.swing.JTextField EstadoGeneralINPUT;
    private javax.swing.JTextArea MensajesS;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration                   
    String MensajeGeneral = "";
    String MensajeGeneral2 = "";
    String PLACACargada1 = "";
    String PLACACargada2 = "";
    String PLACACargada3 = "";
    String PLACACargada4 = "";
    String PLACACargada5 = "";
    String ID_VPAR = "";

    String MensualCargado = "No";

    int sender = 0;
//Fecha YYYY-MM-DD
    Calendar cal;
    /**
     * Created first in the constructor; every mensaje call passes its text to FG's log methods.
     */
    funciones FG;
    impresora a;
    conexion con;

    TrayIcon trayIconV;
    Thread hiloControladora;
    Thread timer2;

    Thread timer3;
    Thread timer4;
    Thread hiloMonitor;
    Thread timer6;
    Thread timer7;
    Thread timerSB;

    multimedia VM;

    Boolean control = false;
    Boolean MFsensor1 = false;
    Boolean MFsensor2 = false;
    Boolean MFsensor3 = false;
    Boolean MFsensor4 = false;
    Boolean MFsensor5 = false;
    Boolean MFsensor6 = false;
    Boolean MFsensor7 = false;
    Boolean MFsensor8 = false;
    Boolean MFsensor9 = false;
    Boolean MFsensor10 = false;
    Boolean MFsensor11 = false;
    Boolean MFsensor12 = false;
    Boolean MFopen = false;
    String MFIdConexionMF = "";
    String MFSerialTarjeta = "";
    String MFResponse = "";
}
