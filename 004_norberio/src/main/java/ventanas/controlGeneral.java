/*
 * Runs a vehicle access kiosk from a Swing window. It loads a semicolon-separated configuration,
 * opens up to two serial links, listens on up to two TCP ports, and starts background loops that
 * all read and write one shared set of fields. Controller frames (C:), card reads (L:) and ticket
 * reads (B:) go through procesarSerial, which checks each one against the local database or the
 * remote server and answers by writing a single byte to the first serial port. Plate readings
 * arrive as XML and are kept as files in XMLlpr until they are turned into the plate slots
 * PLACACargada1–5, which ticket issuing later prints and stores. The monitor loop advances the
 * plate and delayed-ticket counters once per second. The cargaArchivos loop carries out the update
 * requests raised by remote orders or buttons.
 */
package ventanas;

import BD.conexion;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Main window and hub for every device and network event. Fields such as estadoGeneral,
 * lecturaValida, timerTiquete, sender and the plate slots are touched by the serial readers, the
 * socket threads, the LPR processor, the monitor and the Swing buttons.
 */
public class controlGeneral extends javax.swing.JFrame {
  public PreparedStatement guardarStmt;
  public ResultSet rs;
  public Connection c;
  /**
   * When false (configuration type VAR_tipo2 is "1"), the ticket, help, presence, camera and
   * plate-loading methods return at once, while card, ticket validation and door handling keep
   * working.
   */
  public boolean funcionesDispensador = true;
  /**
   * Toggled by the remote orders activar/inactivar and cupo/sinCupo; solicitarTiquete only issues
   * a ticket when both this and muebleCupo are true.
   */
  public boolean muebleActivo = true;
  public boolean muebleCupo = true;
  /**
   * Vehicle presence flag: set by presencia(true) unless a monthly entry is loaded, cleared on
   * withdrawal and as soon as a ticket is requested; while true the monitor holds the plate
   * countdown at zero.
   */
  public boolean estadoGeneral = false;
  /**
   * Pause in milliseconds after each directory entry in procesamientoLPR: 1000 after a successful
   * upload, 10000 after a failed one, so a failing server slows the retry loop.
   */
  Integer timerSincronizar = 1000;
  Boolean minimizar = false;
  /**
   * Configuration fields, filled by llenarCAMPOS in file order (index 0 to 39). An empty COM1,
   * COM2, TCP, TCP2, URLcam1 or URLcam2 disables the matching port, thread or photo download.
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
  /**
   * Read from config.printer.txt rather than from the main split, and passed unchanged to the
   * printer on every print.
   */
  String VAR_CONFIGIMPRESORA = "";
  String VAR_SEGUNDOSLPR = "";
  String VAR_sinplaca = "";
  String VAR_minutosSalir = "";
  String VAR_TIMERTIQUETE = "";

  /**
   * Plate countdown: 0 means idle, enviarPlacaYKIOSKO sets 1, and the monitor adds one per second
   * while no presence is detected, clearing the plates once it reaches VAR_SEGUNDOSLPR.
   */
  public int lecturaValida = 0;
  public boolean presenciaConPlaca = false;
  /**
   * Delayed ticket counter: 0 means idle, solicitarTiquete sets 1 when a delay is configured, and
   * the monitor counts up to VAR_TIMERTIQUETE before calling solicitarTiqueteEjecutar.
   */
  public int timerTiquete = 0;
  String[] split;
  funciones FG;
  TrayIcon trayIconV;

  /**
   * Log text shown in the window, newest line first; mensaje clears it once it reaches 3000
   * characters, and the monitor copies it into MensajesS.
   */
  String MensajeGeneral = "";
  //Definiciones puerto serie;
  Enumeration puertos_libres = null;
  /**
   * First serial link, to the controller: out carries the one-byte door and feedback commands from
   * abrirPuerta and escribirSerial, and in is read by lecturaControladora.
   */
  CommPortIdentifier port = null;
  SerialPort puerto_ser = null;
  OutputStream out = null;
  InputStream in = null;
  //Definiciones puerto serie2;
  Enumeration puertos_libres2 = null;
  /**
   * Second serial link, whose input stream is read by lecturaValidador as ticket codes.
   */
  CommPortIdentifier port2 = null;
  SerialPort puerto_ser2 = null;
  OutputStream out2 = null;
  InputStream in2 = null;

  /**
   * Background threads, created in the constructor only when their configuration field is set; the
   * monitor and cargaArchivos threads always start.
   */
  Thread hiloControladora;
  Thread hiloSocketPrincipal;
  Thread hiloSocketLPR;
  Thread hiloProcesamientoLPR;
  Thread hiloMonitor;
  Thread hiloCargaArchivos;
  Thread hiloValidador;
  multimedia VM;
  /**
   * Plate slots: slot 1 holds the first accepted plate, slots 2 to 5 hold up to four further
   * readings close enough to it under compararPlaca; resetVar empties all five.
   */
  String PLACACargada1 = "";
  String PLACACargada2 = "";
  String PLACACargada3 = "";
  String PLACACargada4 = "";
  String PLACACargada5 = "";
  /**
   * Identifier passed along with the first plate (the camera id from procesamientoLPR or argument
   * 11 of a remote PLACA order); stored with the ticket.
   */
  String ID_VPAR = "";
  /**
   * When "Si", presencia(true) skips the kiosk video and does not set estadoGeneral; resetVar puts
   * it back to "No".
   */
  String MensualCargado = "No";
  /**
   * Counter shown in the status line: any local database insert sets it to 100, and cargaArchivos
   * wraps it back to 0 on its next pass, so it normally cycles 1..60.
   */
  int sender = 0;
  Calendar cal;
  impresora impresoraDispensador;

  /**
   * Database helper; every method that queries calls configurar with the SQL fields before
   * establecerConexion, because settings can differ from those at construction.
   */
  conexion con;

  /**
   * Builds the kiosk in a fixed order: configuration first, because every later step reads VAR_
   * fields; then the components, because the threads write to them; then the threads; then the
   * multimedia helper.
   */
  public controlGeneral() {
    // Leo el archivo de configuración
    try {
      FG = new funciones();
      String configuracion = "";

      // Reading or decryption failures land in the catch below and leave the VAR_ fields empty, so
      // none of the optional ports or threads start.
      configuracion = FG.leerFichero("config.txt");
      llenarCAMPOS(FG.Desencriptar(configuracion));

      configuracion = FG.leerFichero("config.printer.txt");
      VAR_CONFIGIMPRESORA = FG.Desencriptar(configuracion);

      // Sets the RXTX property naming the serial ports to scan; it must be set before
      // conectarPuertoSerie1 enumerates the ports.
      if ("Si".equals(VAR_linux)) {
        System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyACM0");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Genero configuración de base de datos
    con = new conexion();

    // Genero configuración de impresora
    impresoraDispensador = new impresora();

    // Must run before the threads start: the monitor writes to MensajesS and EstadoGeneral, and
    // the VAR_tipo2 block below hides buttons created here.
    initComponents();

    // Inicio todos lo proceso
    try {

      try {
        // A missing icon resource only prints a console line; startup continues without an icon.
        setIconImage(new ImageIcon(getClass().getResource("../ventanas/barreras.png")).getImage());
      } catch (Exception E) {
        System.out.println("No soporta icon");
      }

      // Valido si se debe minimizar
      if ("Si".equals(VAR_minimizar)) {
        minimizar = true;
      }

      if (minimizar) {

        // main builds this window inside invokeLater, so this task runs only after the constructor
        // returns and setVisible(true) is called, and trayIcon then iconifies a window that is
        // already shown.
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            try {
              Thread.sleep(500);

            } catch (InterruptedException ex) {
              Logger.getLogger(controlGeneral.class.getName()).log(Level.SEVERE, null, ex);
            }
            trayIcon();
          }
        });

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Inicio las funciones de puerto serie
    if (!"".equals(VAR_COM1)) {
      // The reader thread starts before the port is opened; until conectarPuertoSerie1 assigns in,
      // each read throws and the loop swallows it and tries again.
      hiloControladora = new Thread(new lecturaControladora()); //creamos el thread
      hiloControladora.start(); //arrancamos el thread
      // interrupt() only sets the thread's interrupt flag; the reader loop catches every exception
      // and keeps running, so the thread stays alive.
      hiloControladora.interrupt();
      conectarPuertoSerie1();
    }

    // The validator reader starts under the same pattern, reading from in2 once
    // conectarPuertoSerie2 opens the second port.
    if (!"".equals(VAR_COM2)) {
      hiloValidador = new Thread(new lecturaValidador()); //creamos el thread
      hiloValidador.start(); //arrancamos el thread
      hiloValidador.interrupt();
      conectarPuertoSerie2();
    }

    // Inicio el socket principal
    if (!"".equals(VAR_TCP)) {
      // The socketPrincipal runnable parses VAR_TCP as a number when it is created, so a
      // non-numeric port makes this constructor throw.
      hiloSocketPrincipal = new Thread(new socketPrincipal()); //creamos el thread
      hiloSocketPrincipal.start(); //arrancamos el thread
      hiloSocketPrincipal.interrupt();
    }

    // Inicio el socket LPR
    if (!"".equals(VAR_TCP2)) {
      // The LPR listener and the XML processor below both depend on VAR_TCP2: one writes files to
      // XMLlpr and the other consumes them.
      hiloSocketLPR = new Thread(new socketLPR()); //creamos el thread
      hiloSocketLPR.start(); //arrancamos el thread
      hiloSocketLPR.interrupt();
    }

    // Inicio el procesamiento de los XML LPR
    if (!"".equals(VAR_TCP2)) {
      hiloProcesamientoLPR = new Thread(new procesamientoLPR()); //creamos el thread
      hiloProcesamientoLPR.start(); //arrancamos el thread
      hiloProcesamientoLPR.interrupt();
    }

    // Inicio el Monitor
    hiloMonitor = new Thread(new monitor()); //creamos el thread
    // The monitor always runs; it drives both countdowns, the log view and the status line once
    // per second.
    hiloMonitor.start(); //arrancamos el thread
    hiloMonitor.interrupt();

    // Inicio la carga de archivos
    hiloCargaArchivos = new Thread(new cargaArchivos()); //creamos el thread
    hiloCargaArchivos.start(); //arrancamos el thread
    hiloCargaArchivos.interrupt();

    //iniciamos multimedia
    VM = new multimedia();
    // Gives the multimedia helper the same database credentials read from config.txt.
    VM.defVar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);

    // Type "1" makes this instance a pure access controller: the test buttons are hidden and the
    // dispenser methods are switched off.
    if ("1".equals(VAR_tipo2)) {

      BOTONSimularPresencia.setVisible(false);
      BOTONRetirarPresencia.setVisible(false);
      BOTONSimularBoton.setVisible(false);
      BOTONSimularAyuda.setVisible(false);
      BOTONImprimirUT.setVisible(false);
      BOTONProbarImpresora.setVisible(false);
      BOTONIniciarCamara.setVisible(false);
      BOTONDetenerCamara.setVisible(false);
      BOTONCaptura.setVisible(false);
      BOTONActulizarM.setVisible(false);
      BOTONActulizarConf.setVisible(false);
      BOTONActulizarAbo.setVisible(false);

      funcionesDispensador = false;

    }
  }

  /**
   * Checks whether a ticket may be issued and either issues it now or arms the delay counter for
   * the monitor.
   */
  public void solicitarTiquete() {
    if (!funcionesDispensador) {
      return;
    }
    boolean pasos = true;
    String mensajeF = "";
    // Both cabinet checks run, so when the kiosk is both inactive and full, both error videos are
    // started and the message keeps the last reason, "Mueble sin cupo".
    if (!muebleActivo) {
      inicioVideoError("Mueble inactivo", "kiosco8.ogv");
      mensajeF = "Mueble inactivo";
      pasos = false;
    }

    if (!muebleCupo) {
      inicioVideoError("Mueble sin cupo", "kiosco7.ogv");
      mensajeF = "Mueble sin cupo";
      pasos = false;
    }

    if (pasos) {
      // A presence is required only when VAR_sensor is "Si". The plate test that follows reduces
      // to: VAR_sinplaca is not "Si" and slot 1 is empty; with VAR_sinplaca "Si", a ticket can be
      // issued without a plate.
      if (!estadoGeneral && "Si".equals(VAR_sensor)) {
        mensaje("No hay presencia detectada!");
      } else if (!"Si".equals(VAR_sinplaca) && ("Si".equals(VAR_sinplaca) || "".equals(PLACACargada1))) {
        mensaje("No hay placa detectada");
      } else {
        // With VAR_TIMERTIQUETE "1" the ticket is issued at once. Otherwise timerTiquete starts at
        // 1 and, for example with "3", the monitor moves it to 2, then 3, and fires on the third
        // tick. Meanwhile estadoGeneral is false, so the plate countdown keeps running.
        if ("1".equals(VAR_TIMERTIQUETE)) {
          estadoGeneral = false;
          solicitarTiqueteEjecutar();
        } else {
          estadoGeneral = false;
          timerTiquete = 1;
        }
        mensaje("Solicitando tiquete con " + VAR_TIMERTIQUETE + " segundos de retraso ");
      }
    } else {
      mensaje("No se puede generar tiquete " + mensajeF);
    }
  }

  /**
   * Prints the ticket, takes a webcam photo, stores the ticket in the local database, saves IP
   * camera snapshots and then resets the kiosk. Each step after printing has its own catch, so a
   * later failure does not undo the print.
   */
  public void solicitarTiqueteEjecutar() {
    if (!funcionesDispensador) {
      return;
    }
    Connection c = null;
    PreparedStatement guardarStmt;
    try {

      // The ticket number is the time from FG.hora() minus 1577572734, for example 1577572834
      // gives 100 and, with VAR_ID "07", the code "07D100"; the ticket reader adds the same
      // constant back when it checks expiry.
      long hora = FG.hora() - 1577572734;

      String ID_tiquete = VAR_ID + "D" + String.valueOf(hora);
      String fecha = FG.fechayhora();
      String tipo = "GENERAL";

      // The vehicle type comes from the sixth character of slot 1: "ABC123" (a digit there) gives
      // AUTO, "ABC12D" gives MOTO, any plate shorter than six gives MOTO, and no plate keeps
      // GENERAL.
      if (!"".equals(PLACACargada1)) {

        if (PLACACargada1.length() >= 6) {
          char digito = PLACACargada1.charAt(5); // 6 CARACTER DE LA PLACA
          if (Character.isDigit(digito)) {
            tipo = "AUTO";
          } else {
            tipo = "MOTO";
          }
        } else {
          tipo = "MOTO";
        }

      }

      mensaje("Imprimeindo ticket info : " + ID_tiquete + " con fecha: (" + fecha + ") tipo: " + tipo + " index: " + "1577572734 IDVPAR: " + ID_VPAR + " PLACA: " + PLACACargada1);
      // The code is printed both as the ticket number and as the barcode content.
      imprimir(false, "kiosko", fecha, ID_tiquete, "Dispensador " + VAR_ID, PLACACargada1, tipo, ID_tiquete);
      mensaje("Ticket Impreso");

      // The webcam photo is named after the ticket code, so it can be matched with the database
      // row and the camera files.
      try {
        // Inicio TOMA DE FOTO
        tomarFoto(ID_tiquete + ".png");
        mensaje("Foto web cam tomada");
      } catch (Exception q) {
        mensaje("Error tomando foto WEBCAM ");
      }

      try {
        // Ejecuto la creacion del tiquete en BD
        con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
        // The connection is kept in the local c and closed at the end of the method.
        c = con.establecerConexion();
        // Each ticket row stores the five plate slots, the plate identifier and the type, with an
        // empty QR and sincronizado 0.
        String sql = "insert into ticket(codigo, fecha, placa, placa2, placa3, placa4, placa5, ID_vpar, tipo, QR, sincronizado) values "
                + "(?,?,?,?,?,?,?,?,?,'',0) ";
        guardarStmt = c.prepareStatement(sql);
        guardarStmt.setString(1, ID_tiquete);
        guardarStmt.setString(2, fecha);
        guardarStmt.setString(3, PLACACargada1);
        guardarStmt.setString(4, PLACACargada2);
        guardarStmt.setString(5, PLACACargada3);
        guardarStmt.setString(6, PLACACargada4);
        guardarStmt.setString(7, PLACACargada5);
        guardarStmt.setString(8, ID_VPAR);
        guardarStmt.setString(9, tipo);
        guardarStmt.executeUpdate();
        mensaje("Ticket creando en BD local");

      } catch (Exception b) {
        mensaje("Errro creando en BD local");
      }

      // Inicio GUARDADO DE FOTO
      String url = "";

      // The camera URL is Base64-encoded into a query to a local HTTP endpoint, and the returned
      // bytes are copied one at a time into fotos/<code>_CAM1.jpg. The folder is created first so
      // that FileOutputStream can open the file.
      if (!"".equals(VAR_URLcam1)) {
        try {
          FG.crearFolder("fotos");
          url = VAR_URLcam1;
          String encodedString = Base64.getEncoder().encodeToString(url.getBytes());
          url = "http://localhost:8486/KIOSKO/copiarImagen.php?URL=" + encodedString + "&D=Si";

          URLConnection conn = new URL(url).openConnection();
          conn.connect();
          try (InputStream inT = conn.getInputStream(); OutputStream outT = new FileOutputStream("fotos/" + ID_tiquete + "_CAM1.jpg")) {
            int b = 0;
            while (b != -1) {
              b = inT.read();
              if (b != -1) {
                outT.write(b);
              }
            }
          }
          mensaje("Foto camara IP1 almacenada");
        } catch (Exception b) {
          mensaje("Error descargando fotoIP1");
        }
      }

      // The second camera follows the same steps into fotos/<code>_CAM2.jpg; its failure message
      // is the same text as for camera 1.
      if (!"".equals(VAR_URLcam2)) {
        try {
          FG.crearFolder("fotos");
          url = VAR_URLcam2;
          String encodedString = Base64.getEncoder().encodeToString(url.getBytes());
          url = "http://localhost:8486/KIOSKO/copiarImagen.php?URL=" + encodedString + "&D=Si";

          URLConnection conn = new URL(url).openConnection();
          conn.connect();
          try (InputStream inT = conn.getInputStream(); OutputStream outT = new FileOutputStream("fotos/" + ID_tiquete + "_CAM2.jpg")) {
            int b = 0;
            while (b != -1) {
              b = inT.read();
              if (b != -1) {
                outT.write(b);
              }
            }
          }
          mensaje("Foto camara IP2 almacenada");
        } catch (Exception b) {
          mensaje("Error descargando fotoIP1");
        }
      }

      // inicioVideoContinuar ends with resetVar, so the plates are cleared only after they were
      // printed and written to the database.
      inicioVideoContinuar();
      sender = 100;
      // If the connection failed earlier, c is still null here, and the outer catch logs the
      // creation error after the ticket was already printed and the kiosk reset.
      c.close();

    } catch (Exception e) {
      e.printStackTrace();
      mensaje("Error creando tiquete en BD local Resultado ");
    }
  }

  public void echo(String st) {
    JOptionPane.showMessageDialog(null, st);
  }

  public void SolicitarAyuda() {
    if (!funcionesDispensador) {
      return;
    }

    // Shows the help text on the kiosk, then sends the help request to the server's gate script
    // with this kiosk's ID; the raw reply is appended to the log.
    VM.INFO("En un momento recibirá ayuda");
    String cont = FG.send(VAR_URLS + "/webGateE.php?ayuda=Si&ID=" + VAR_ID, "");
    mensaje("Solicitando Ayuda..." + cont);
  }

  /**
   * true: plays the greeting video for kiosk types 2 or 3, with #placa replaced by slot 1, starts
   * the webcam and marks presence. false: stops the camera, clears the kiosk, empties all plate
   * state and drops presence.
   */
  public void presencia(boolean tipo) {
    if (!funcionesDispensador) {
      return;
    }
    if (tipo) {
      mensaje("Se detecto presencia de vehiculo");
      // A loaded monthly entry skips the greeting, the camera and the presence flag entirely.
      if (!"Si".equals(MensualCargado)) {
        if ("2".equals(VAR_tipo2)) {
          VM.activarMueble("kiosco1.ogv", VAR_texto1.replace("#placa", PLACACargada1));
        }
        if ("3".equals(VAR_tipo2)) {
          VM.activarMueble("kiosco3.ogv", VAR_texto3.replace("#placa", PLACACargada1));
        }
        iniciarWebCam();
        estadoGeneral = true;
      }

    } else {

      // Withdrawal also cancels a pending plate countdown, because resetVar sets lecturaValida to
      // 0.
      mensaje("Se retira presencia de vehiculo");
      detenerCamara();
      VM.desactivarMueble(VAR_tipo2);
      resetVar();
      estadoGeneral = false;
    }
  }

  /**
   * Returns false when dispenser functions are off; otherwise returns whatever the multimedia
   * helper reports.
   */
  public boolean tomarFoto(String URL) {
    if (!funcionesDispensador) {
      return false;
    }
    return VM.tomarFoto(URL);
  }

  public void iniciarWebCam() {
    if (!funcionesDispensador) {
      return;
    }
    VM.iniciarWebCam();
  }

  public void detenerCamara() {
    if (!funcionesDispensador) {
      return;
    }
    VM.detenerCamara();
  }

  /**
   * Prepends a timestamped line to the window log and writes the plain text to the file log. It is
   * called from every thread.
   */
  public void mensaje(String dato) {
    try {
      cal = Calendar.getInstance();
      // The timestamp is not padded and uses Calendar.HOUR (12-hour clock, no AM/PM) and a month
      // shifted from zero-based, so 9 h 5 min 7 s shows as 9:5:7.
      String fecha = "" + this.cal.get(Calendar.YEAR) + "-" + (this.cal.get(Calendar.MONTH) + 1) + "-" + this.cal.get(Calendar.DATE) + " " + this.cal.get(Calendar.HOUR) + ":" + this.cal.get(Calendar.MINUTE) + ":" + this.cal.get(Calendar.SECOND);
      // When the buffer reaches 3000 characters it is emptied completely, so after the limit the
      // panel restarts with a single line.
      if (MensajeGeneral.length() >= 3000) {
        MensajeGeneral = "";
      }
      MensajeGeneral = fecha + ":" + dato + "\n" + MensajeGeneral;
      FG.LOG(dato);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks up the port whose name equals VAR_COM1 and opens it at 9600 baud, 8 data bits, 1 stop
   * bit, no parity, with DTR raised; 2000 ms is the wait for port ownership.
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
          puerto_ser.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
          puerto_ser.setDTR(true);
          // lecturaControladora treats -1 from in.read() as the end of a frame, so a frame is
          // whatever arrives before read() gives -1 under this 100 ms receive timeout.
          puerto_ser.enableReceiveTimeout(100);
          out = puerto_ser.getOutputStream();
          in = puerto_ser.getInputStream();
          validar = "Si";
          mensaje("Puerto " + VAR_COM1 + " iniciado > CONTROLADORA");
        } catch (Exception e1) {
          mensaje("Error puerto serie");
          e1.printStackTrace();
        }
        // The scan stops at the first port with a matching name, whether or not it opened.
        break;
      }
    }
    // validar is "Si" only after the open succeeded, so both "name not found" and "open failed"
    // end in this message.
    if (!"".equals(VAR_COM1) && !"Si".equals(validar)) {
      mensaje("No se pudo iniciar el puerto " + VAR_COM1);
    }
  }

  /**
   * Same open sequence for VAR_COM2, assigning the validator streams out2 and in2.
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
          int baudRate2 = 9600;
          puerto_ser2.setSerialPortParams(baudRate2, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
          puerto_ser2.setDTR(true);
          puerto_ser2.enableReceiveTimeout(100);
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
    if (!"".equals(VAR_COM2) && !"Si".equals(validar)) {
      mensaje("No se pudo iniciar el puerto " + VAR_COM2);
    }
  }

  /**
   * Dispatches one frame by its first ':'-separated field: C:<order> from the controller,
   * L:<door>:<card> for cards, and B:<code> for tickets. A frame without ':' makes response[1]
   * throw, and the calling reader loop swallows it.
   */
  public void procesarSerial(String mensaje) {

    String[] response = mensaje.split(":");
    // Conexion propia: el serial, las ordenes remotas y la sincronizacion corren en hilos distintos
    Connection c = null;
    PreparedStatement guardarStmt;
    ResultSet rs;

    // Recibir orden controladora
    if ("C".equals(response[0])) {
      // A press orders a ticket, E asks for help, A and H set or clear presence; "e" and "v" are
      // accepted without action.
      switch (response[1]) {
        case "A":
          presencia(true);
          break;
        case "H":
          presencia(false);
          break;
        case "E":
          SolicitarAyuda();
          break;
        case "e":
          break;
        case "v":
          break;
        case "B":
          //Solocitar Tiquete
          solicitarTiquete();
          break;
        default:
          mensaje("Orden desconocida " + response[1]);
          break;
      }
    }

    // Recibir lecturas de tarjetas
    if ("L".equals(response[0])) {

      // tipo encodes the outcome: 0 for unknown card or anti-passback refusal, 1 for expired, 2
      // for accepted.
      int tipo = 0;
      boolean abrir = false;
      boolean paso = true;
      String sql = "";
      String APB = "No";
      Boolean existe = false;
      Boolean vencida = false;
      Boolean adrento = false;
      Boolean antipass = false;
      String men = "";
      String tratamiento = "";

      // Offline mode checks the card against the local tarjetas table; otherwise the server
      // decides.
      if ("Si".equals(VAR_fueradelinea)) {

        try {
          // Consulto la tarjeta en BD
          con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
          c = con.establecerConexion();

          sql = "SELECT * FROM tarjetas where codigo = ?  ";
          guardarStmt = c.prepareStatement(sql);
          guardarStmt.setString(1, response[2]);
          rs = guardarStmt.executeQuery();

          // Any row for the code marks the card as known and, provisionally, expired, and takes
          // its anti-passback flag, treatment and state; with several rows the last one wins.
          while (rs.next()) {

            existe = true;
            vencida = true;
            APB = rs.getString("ANTIPASSBACK");
            tratamiento = rs.getString("tratamiento");

            if ("1".equals(rs.getString("estado"))) {
              adrento = true;
            } else {
              adrento = false;
            }

          }

          // Ejecuto la comprobacion de activo
          sql = "SELECT * FROM tarjetas where codigo = ? and  fecha_inicio <= NOW() and fecha_fin>= NOW() ";
          // Only a row whose validity window contains the current time clears the expired mark, so
          // an existing card outside its dates ends as tipo 1.
          guardarStmt = c.prepareStatement(sql);
          guardarStmt.setString(1, response[2]);
          rs = guardarStmt.executeQuery();

          while (rs.next()) {

            existe = true;
            vencida = false;

          }

          // Procesar respuesta BD
          if (existe && !vencida) {

            // Valido si se cumple el antipassback
            if ("Si".equals(APB) && "1".equals(response[1]) && adrento) {
              paso = false;
            }
            if ("Si".equals(APB) && "2".equals(response[1]) && !adrento) {
              paso = false;
            }

            // With anti-passback "Si", a read at door 1 is refused while estado is "1", and a read
            // at door 2 while estado is "0". For example, a card at estado "0" opens door 1 and is
            // set to "1", so a second read at door 1 is refused.
            if (paso) {
              abrir = true;
              tipo = 2;//APERTURA EXITOSA
            } else {
              tipo = 0;//APERTURA ERRADA POR APB
              men = "ERROR ANTIPASSBACK TARJETA # " + response[2];
              antipass = true;
            }

          } else if (vencida) {
            // A lookup that threw (for example, no database) leaves tipo 0 with antipass false, so
            // the card is handled as invalid below.
            tipo = 1;//APERTURA ERRADA POR TIEMPO VENCIDO
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

        // Abro puerta
        if (abrir) {
          // The door opens before the movement is logged, so a logging failure does not block the
          // passage.
          if ("1".equals(response[1])) {
            abrirPuerta(VAR_puerta1);
          }
          if ("2".equals(response[1])) {
            abrirPuerta(VAR_puerta2);
          }
        }

        // Creo movimiento en BD
        try {
          // Maps the reader number to the configured door name stored with the movement; other
          // reader numbers store an empty door.
          String puerta = "";
          if ("1".equals(response[1])) {
            puerta = VAR_puerta1;
          }
          if ("2".equals(response[1])) {
            puerta = VAR_puerta2;
          }

          // Feedback routing for all three outcomes: with kiosk type "2", door 2 reads answer over
          // serial and door 1 reads show kiosk text; with any other type, door 1 answers over
          // serial and door 2 shows text. Invalid and anti-passback send "C", expired sends "B".
          if (tipo == 0) {

            if (!antipass) {
              men = "Tarjeta # " + response[2] + " Invalida";
              mensaje(men);

              if ("2".equals(VAR_tipo2)) {
                if ("2".equals(response[1])) {
                  escribirSerial("C");
                } else {
                  VM.INFO("@Tarjeta Inválida");
                }
              } else {
                if ("1".equals(response[1])) {
                  escribirSerial("C");
                } else {
                  VM.INFO("@Tarjeta Inválida");
                }
              }
            } else {
              if ("2".equals(VAR_tipo2)) {
                if ("2".equals(response[1])) {
                  escribirSerial("C");
                } else {
                  VM.INFO("@ANTI-PASSBACK");
                }
              } else {
                if ("1".equals(response[1])) {
                  escribirSerial("C");
                } else {
                  VM.INFO("@ANTI-PASSBACK");
                }
              }
            }

            // Refused reads are stored with exitoso '0', the reason text and sincronizado 0;
            // sender is set to 100 after each insert.
            sql = "insert into tarjetas_movimientos (codigo,"
                    + "fecha,"
                    + "puerta,"
                    + "exitoso,"
                    + "mensaje,"
                    + "sincronizado) values("
                    + "?,"
                    + "NOW(),"
                    + "?,"
                    + "'0',"
                    + "?," + "0" + ")";

            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, response[2]);
            guardarStmt.setString(2, puerta);
            guardarStmt.setString(3, men);
            guardarStmt.executeUpdate();
            sender = 100;

          }

          if (tipo == 1) {
            men = "Tarjeta # " + response[2] + " Vencida";
            mensaje(men);
            if ("2".equals(VAR_tipo2)) {
              if ("2".equals(response[1])) {
                escribirSerial("B");
              } else {
                VM.INFO("@Tarjeta Vencida");
              }
            } else {
              if ("1".equals(response[1])) {
                escribirSerial("B");
              } else {
                VM.INFO("@Tarjeta Vencida");
              }
            }

            sql = "insert into tarjetas_movimientos (codigo,"
                    + "fecha,"
                    + "puerta,"
                    + "exitoso,"
                    + "mensaje,"
                    + "sincronizado) values("
                    + "?,"
                    + "NOW(),"
                    + "?,"
                    + "'0',"
                    + "?," + "0" + ")";

            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, response[2]);
            guardarStmt.setString(2, puerta);
            guardarStmt.setString(3, men);
            guardarStmt.executeUpdate();
            sender = 100;

          }

          // An accepted card plays the monthly video with its treatment text, logs a successful
          // movement and then updates the card's state.
          if (tipo == 2) {
            // Registro de tarjeta valida
            mensaje("Tarjeta Valida");

            // Ejecuto la abertura de video segun el tratamiento
            inicioVideoMensual(puerta, tratamiento);

            sql = "insert into tarjetas_movimientos (codigo,"
                    + "fecha,"
                    + "puerta,"
                    + "exitoso,"
                    + "mensaje,"
                    + "sincronizado) values("
                    + "?,"
                    + "NOW(),"
                    + "?,"
                    + "'1',"
                    + "'Apertura Exitosa'," + "0" + ")";

            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, response[2]);
            guardarStmt.setString(2, puerta);
            guardarStmt.executeUpdate();
            sender = 100;

            // A read at door 1 sets estado '1'; a read at any other door sets '0'. This is the
            // state the anti-passback check above reads.
            if ("1".equals(response[1])) {
              sql = "update tarjetas set estado = '1'"
                      + " where  codigo = ?  ";

              guardarStmt = c.prepareStatement(sql);
              guardarStmt.setString(1, response[2]);
              guardarStmt.executeUpdate();

            } else {
              sql = "update tarjetas set estado = '0'"
                      + " where  codigo = ?  ";

              guardarStmt = c.prepareStatement(sql);
              guardarStmt.setString(1, response[2]);
              guardarStmt.executeUpdate();
            }

          }

          // An exception anywhere above skips this close; the catch only prints the stack trace.
          c.close();

        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {
        // Online mode: the server answers "status@text". "Si" opens the door with the text as
        // video caption; "ANTIPB" and "CUPO" are refusals; anything else counts as an invalid
        // card.
        String dato = response[1];
        String puerta = "";
        String pasos = "";
        if ("1".equals(response[1])) {
          puerta = VAR_puerta1;
        }
        if ("2".equals(response[1])) {
          puerta = VAR_puerta2;
        }

        mensaje("Analizando tarjeta  " + response[2] + " en puerta " + puerta);
        // Passes the card code and door name to the gate script with unico=si; the raw reply is
        // logged before it is interpreted.
        String cont = FG.send(VAR_URLS + "/webGateE.php?p=s&id=" + response[2] + "&puerta=" + puerta + "&unico=si", "");
        String[] cont2 = cont.split("@");
        mensaje("Server Respuesta=" + cont);
        // pasos marks that one of the known replies was handled, so only unrecognised replies
        // reach the invalid-card branch.
        if ("Si".equals(cont2[0])) {
          inicioVideoMensual(puerta, cont2[1]);
          abrirPuerta(puerta);
          mensaje("Apertura generada para  " + response[2] + " en puerta " + puerta);
          pasos = "si";
        }

        //  ANTI-PASSBACK
        if ("ANTIPB".equals(cont2[0])) {
          // Online refusals of every kind send "B" over serial, while offline invalid and
          // anti-passback reads send "C"; the door-to-channel routing is the same as offline.
          if ("2".equals(VAR_tipo2)) {
            if ("2".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@ANTI-PASSBACK");
            }
          } else {
            if ("1".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@ANTI-PASSBACK");
            }
          }
          mensaje("ERRROR  para  " + response[2] + " en puerta " + puerta + " - ANTIPB");
          pasos = "si";

        }

        //  SIN CUPO
        if ("CUPO".equals(cont2[0])) {

          if ("2".equals(VAR_tipo2)) {
            if ("2".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@SIN CUPO");
            }
          } else {
            if ("1".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@SIN  CUPO");
            }
          }

          mensaje("ERRROR  para  " + response[2] + " en puerta " + puerta + " - CUPO");
          pasos = "si";

        }

        // TARJETA INVALIDA
        if ("".equals(pasos)) {
          // Runs when no known status matched, including an empty or "Error" reply from the
          // server.
          if ("2".equals(VAR_tipo2)) {
            if ("2".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@Tarjeta Inválida");
            }
          } else {
            if ("1".equals(response[1])) {
              escribirSerial("B");
            } else {
              VM.INFO("@Tarjeta Inválida");
            }
          }

          mensaje("ERRROR  para  " + response[2] + " en puerta " + puerta + " - Tarjeta Invalida");
        }

      }

    }

    // Recibir lecturas de Tikietes
    if ("B".equals(response[0])) {

      // Same outcome codes as cards: 0 invalid or already used, 1 time exceeded, 2 valid.
      int tipo = 0;
      long horaA = 0;
      int SegundosDV = 0;
      long horaP = 0;
      String codigo = "";
      String sql = "";

      if ("Si".equals(VAR_fueradelinea)) {
        // Proceso interno
        try {

          // The decrypted code is expected as "V-<seconds>"; any other first part sets tipo 0 and
          // replaces the code with an error marker for the log.
          codigo = FG.decrypt(response[1], "TICKET_KEY_PLACEHOLDER");

          String[] Ed = codigo.split("-");

          if ("V".equals(Ed[0])) {

            // Obtengo hora actual
            horaA = FG.hora();
            // The exit deadline is the encoded seconds plus 1577572734 plus VAR_minutosSalir
            // minutes. For example, 1000 with "15" gives 1577573734 + 900 = 1577574634, and the
            // ticket passes while FG.hora() is at most that value.
            horaP = Integer.valueOf(Ed[1]) + 1577572734;
            SegundosDV = Integer.parseInt(VAR_minutosSalir) * 60;
            horaP = horaP + SegundosDV;
            if (horaP >= horaA) {

              // Guardo el ticket
              con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
              c = con.establecerConexion();

              // Every valid code is stored in ticketv, so a second presentation of the same ticket
              // finds its row and is refused with tipo 0.
              Boolean existe = false;
              sql = "SELECT * FROM ticketv where codigo = ? ";
              guardarStmt = c.prepareStatement(sql);
              guardarStmt.setString(1, codigo);
              rs = guardarStmt.executeQuery();
              while (rs.next()) {
                existe = true;
              }
              if (!existe) {
                tipo = 2;
                sql = "insert into ticketv (codigo,"
                        + "date,"
                        + "sincronizado) values("
                        + "?,"
                        + "?," + 0 + ")";

                guardarStmt = c.prepareStatement(sql);
                guardarStmt.setString(1, codigo);
                guardarStmt.setString(2, FG.fechayhora());
                guardarStmt.executeUpdate();
                sender = 100;
              } else {
                tipo = 0;
              }
              c.close();

            } else {
              tipo = 1;
            }

          } else {
            tipo = 0;
            codigo = "ERRORDEDESENCRIPCION";
          }

        } catch (Exception e) {
          tipo = 0;
          e.printStackTrace();
        } finally {
          // Closing again after the close above has no effect under JDBC; when no connection was
          // made, c is null and the resulting exception is ignored.
          try {
            c.close();
          } catch (Exception e) {
          }
        }

      } else {
        // Proceso enLinea
        codigo = response[1];
        // Online mode always reports door 2 to the server; "Si" means valid, "Time" means
        // overstayed, and any other reply means invalid.
        mensaje("Analizando tiquete en linea " + codigo);
        String cont = FG.send(VAR_URLS + "/webGateE.php?t=c&codigo=" + codigo + "&puerta=" + VAR_puerta2 + "&unico=si&java=si", "");
        String[] cont2 = cont.split("@");
        mensaje("Server Respuesta=" + cont);
        if ("Si".equals(cont2[0])) {
          tipo = 2;
        }

        if ("Time".equals(cont2[0])) {
          tipo = 1;
        }

      }

      // Kiosk type "3" shows the result on screen; other types answer over serial with "C" for
      // invalid and "B" for expired.
      if (tipo == 0) {
        mensaje("Tiquete Invalido" + codigo);
        if ("3".equals(VAR_tipo2)) {
          VM.INFO("@Tiquete Invalido");
        } else {
          escribirSerial("C");
        }
      }

      if (tipo == 1) {
        mensaje("Tiquete Vencido " + codigo);
        if ("3".equals(VAR_tipo2)) {
          VM.INFO("@El tiquete supero el tiempo permitido");
        } else {
          escribirSerial("B");
        }
      }

      // A valid ticket always opens door 2; on kiosk type "3" it also takes a photo named after
      // the code without "=" and resets the plate state.
      if (tipo == 2) {
        mensaje("Tickete Valido " + codigo);
        abrirPuerta(VAR_puerta2);

        if ("3".equals(VAR_tipo2)) {
          // Inicio TOMA DE FOTO
          tomarFoto(codigo.replace("=", "") + ".png");
          inicioVideoContinuar();
        }
      }

    }

  }

  /**
   * Puts the application in the system tray with an open item and double-click handling, then
   * iconifies the window, which formWindowStateChanged turns into hiding it.
   */
  public void trayIcon() {
    try {
      //Obtener una instancia de la clase SystemTray
      if (!SystemTray.isSupported()) {
        mensaje("No soporta TryICON");
      } else {

        // Carga la imagen del icono
        trayIconV = new TrayIcon(new ImageIcon(getClass().getResource("barreras.png"), "Icon").getImage());
        //Texto que aparecera al colocar el puntero sobre el icono
        trayIconV.setToolTip("Controladora General");
        ///**********Opcinoes del menu pop up
        final SystemTray tray = SystemTray.getSystemTray();
        // Creamos un popmenu
        final PopupMenu menu = new PopupMenu();
        //Creamos los items del meu
        MenuItem Abrir = new MenuItem("Abir");
        menu.add(Abrir);
        // When VAR_seguridad is "Si", the tray menu offers no exit item, so the application can
        // only be closed from the restored window.
        if (!"Si".equals(VAR_seguridad.trim())) {
          MenuItem Exit = new MenuItem("Salir");
          menu.addSeparator();
          menu.add(Exit);
          //Acion al menu exit
          Exit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              System.exit(0);
            }
          });

        }

        //**********Fin opciones del menu pop up

        //Acion al menu Abrir
        Abrir.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            maximizar();
          }
        });

        //Acion doble click al icono
        trayIconV.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            maximizar();
          }
        });

        // Agregar pop up menu a icono
        trayIconV.setPopupMenu(menu);

        // Agregar el icono a la bandeja del sistema (tray)
        tray.add(trayIconV);

        // Iconifying triggers formWindowStateChanged with a previous state that is not ICONIFIED,
        // so with minimizar true the window is hidden.
        setExtendedState(ICONIFIED);

      }
    } catch (Exception e) {
      e.printStackTrace();

    }

  }

  public void maximizar() {
    JFrame frame = new JFrame("Seguridad");
    // With security on, the window is restored only if the typed text equals VAR_clave; cancelling
    // the dialog gives null, which fails the check.
    if ("Si".equals(VAR_seguridad.trim())) {
      String name = JOptionPane.showInputDialog(frame, "Por favor escriba la clave");
      if (VAR_clave.equals(name)) {
        setExtendedState(JFrame.NORMAL);
        setVisible(true);
      } else {
        JOptionPane.showMessageDialog(null, "Clave errada");
      }
    } else {
      setExtendedState(JFrame.NORMAL);
      setVisible(true);
    }
  }

  /**
   * Clears the plate data of the current vehicle; presence and the delayed-ticket counter are left
   * unchanged.
   */
  public void resetVar() {
    PLACACargada1 = "";
    PLACACargada2 = "";
    PLACACargada3 = "";
    PLACACargada4 = "";
    PLACACargada5 = "";
    lecturaValida = 0;
    MensualCargado = "No";
    ID_VPAR = "";
  }

  public void llenarCAMPOS(String conf) {
    try {
      // The fields are taken by position. String.split drops trailing empty fields, so a file
      // whose last field is empty has only 39 parts: split[39] throws, VAR_TIMERTIQUETE stays "",
      // and the error is logged while earlier fields keep their values.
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
   * Only two combinations play a video: type "2" at door 1 (kiosco5, text 2) and type "3" at door
   * 2 (kiosco6, text 4); #nombre becomes the first plate followed by the given text.
   */
  public void inicioVideoMensual(String puerta, String texto) {
    if ("2".equals(VAR_tipo2) && VAR_puerta1.equals(puerta)) {
      VM.inicioVideoR("kiosco5.ogv", VAR_texto2.replace("#nombre", "  " + PLACACargada1 + "  " + texto), VAR_sensor);
    }

    if ("3".equals(VAR_tipo2) && VAR_puerta2.equals(puerta)) {
      VM.inicioVideoR("kiosco6.ogv", VAR_texto4.replace("#nombre", "  " + PLACACargada1 + "  " + texto), VAR_sensor);
    }
  }

  /**
   * Both kiosk types play the same greeting video with #placa replaced by the plate and the given
   * text, and in both cases only for door 1.
   */
  public void inicioVideoCUPO(String puerta, String texto) {
    if ("2".equals(VAR_tipo2) && VAR_puerta1.equals(puerta)) {
      VM.inicioVideoR("kiosco1.ogv", VAR_texto1.replace("#placa", "  " + PLACACargada1 + " - " + texto), VAR_sensor);
    }

    if ("3".equals(VAR_tipo2) && VAR_puerta1.equals(puerta)) {
      VM.inicioVideoR("kiosco1.ogv", VAR_texto1.replace("#placa", "  " + PLACACargada1 + " - " + texto), VAR_sensor);
    }
  }

  public void inicioVideoError(String texto, String Video) {
    VM.inicioVideoR(Video, texto, VAR_sensor);
  }

  /**
   * Plays the "continue" video for kiosk types 2 or 3; the resetVar at the end makes every caller
   * also clear the plate state.
   */
  public void inicioVideoContinuar() {
    if ("2".equals(VAR_tipo2)) {
      VM.inicioVideoR("kiosco2.ogv", VAR_texto2.replace("#nombre", ""), VAR_sensor);
    }
    if ("3".equals(VAR_tipo2)) {
      VM.inicioVideoR("kiosco4.ogv", VAR_texto4.replace("#nombre", ""), VAR_sensor);
    }

    resetVar();
  }

  /**
   * Handles a message from one of the sockets. Type "1" is a Base64 remote order; any other type
   * is plate XML, which is stored under XMLlpr for procesamientoLPR.
   */
  public void procesarMensajeRecibido(String dato, String tipo) {
    // Ejecutar ordenes remotas
    if ("1".equals(tipo)) {
      try {

        // The socket passes the still-encoded line, so decoding happens here; invalid Base64
        // throws into the catch and is logged as a failed order.
        byte[] decodedBytes = Base64.getDecoder().decode(dato);
        String decodedString = new String(decodedBytes);
        dato = decodedString;

        // Orders have the form NAME::VALUE::a@b@...; the third part is split before the switch, so
        // every order, even "activar", needs all three parts. A message of one character is a bare
        // door code.
        if (dato.length() > 1) {
          String[] ordenGeneral = dato.split("::"); //TXT::VALOR::TXT@TXT@TXT@....
          String[] argumentos = ordenGeneral[2].split("@");
          switch (ordenGeneral[0]) {
            // PUERTA opens the door named in VALUE and uses argument 9 as the video text; PLACA
            // loads argument 6 as the plate and argument 11 as its identifier.
            case "PUERTA":
              abrirPuerta(ordenGeneral[1]);
              inicioVideoMensual(ordenGeneral[1], argumentos[9]);
              break;
            case "PLACA":
              mensaje("Nueva Lectura de placa " + argumentos[6]);
              enviarPlacaYKIOSKO(argumentos[6], argumentos[11]);
              if ("Si".equals(VAR_placaSensor)) {
                presencia(true);
              }
              break;
            case "activar":
              activar(true);
              break;
            case "inactivar":
              activar(false);
              break;
            case "cupo":
              cupo(true);
              break;
            case "sinCupo":
              cupo(false);
              break;
            case "solicitart":
              solicitarTiquete();
              break;
            case "actulizarM":
              actulizarM();
              break;
            case "actulizarC":
              actulizarC();
              break;
            case "actulizarT":
              actulizarT();
              break;
            case "reiniciar":
              reiniciar();
              break;
            case "imprimirut":
              imprimirut();
              break;
            default:
              mensaje("No existe esta opcion " + ordenGeneral[0]);
              break;
          }

        } else {
          // The single character is written as the door byte; an empty message fails inside
          // abrirPuerta and is only logged.
          abrirPuerta(dato);
        }

      } catch (Exception e) {
        e.printStackTrace();
        mensaje("Error entiendo orden remota" + dato);
      }
    } else {
      // Guardar xml
      try {

        // The XML is written to xmlTemp.xml first, because parsing needs a file; procesamientoLPR
        // skips that name, so the temporary copy is not processed.
        FG.crearFolder("XMLlpr");
        FG.escribirArchivo(dato, "XMLlpr/xmlTemp.xml", false);

        // Sin entidades externas en el XML recibido
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        Document doc = docBuilder.parse(new File("XMLlpr/xmlTemp.xml"));
        doc.getDocumentElement().normalize();

        String placa = doc.getElementsByTagName("Plate").item(0).getTextContent();

        cal = Calendar.getInstance();
        // This file-name timestamp uses Calendar's zero-based month and the 12-hour field, unlike
        // the log timestamp in mensaje.
        String fecha = "" + this.cal.get(Calendar.YEAR) + "_" + this.cal.get(Calendar.MONTH) + "_" + this.cal.get(Calendar.DATE) + "_" + this.cal.get(Calendar.HOUR) + "_" + this.cal.get(Calendar.MINUTE) + "_" + this.cal.get(Calendar.SECOND);
        // The plate goes into the file name with "/" and "\" replaced by "_", so a plate text
        // cannot add path segments under XMLlpr.
        FG.escribirArchivo(dato, "XMLlpr/LECTURA-" + placa.replaceAll("[/\\\\]", "_") + "-" + fecha + ".xml", false);
        FG.borraArchivo("XMLlpr/xmlTemp.xml");
        mensaje("Nueva Lectura de placa " + placa);

      } catch (Exception e) {
        FG.LOG("Crear archivo XML");
      }

    }
  }

  /**
   * Update handshake flags: the request methods below only raise a solicitud flag, and
   * cargaArchivos clears it on its next one-second pass and sets the matching actulizando flag
   * while the update runs.
   */
  public boolean actulizandoM = false;
  public boolean solicitudM = false;
  public boolean actulizandoC = false;
  public boolean solicitudC = false;
  public boolean actulizandoT = false;
  public boolean solicitudT = false;

  public void actulizarM() {
    solicitudM = true;
  }

  public void actulizarC() {
    solicitudC = true;
  }

  public void actulizarT() {
    solicitudT = true;
  }

  /**
   * Runs RESET.bat from the working directory; any failure to start it is ignored.
   */
  public void reiniciar() {
    try {
      Runtime.getRuntime().exec(new File("RESET.bat").getAbsolutePath());
    } catch (Exception E) {
    }
  }

  /**
   * Replaces the local card table with the server list. Records are separated by "_#_" and fields
   * by "@": 0 is the start date, 1 the end date, 2 the code, 3 anti-passback, 4 the treatment, 5
   * the ID and 7 the state; field 6 is not stored.
   */
  public void actulizarTarjetas(String dato) {
    // Proceso de actualizacion de tarjetas
    mensaje("Iniciando Sincronización Autorizados ");
    con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
    Connection c = con.establecerConexion();
    String sql = "";

    String[] Men = dato.split("_#_");

    try {
      // Every card is deleted before the inserts, so offline card reads during the reload find no
      // row and are refused.
      sql = "delete from    tarjetas ";
      PreparedStatement pst = c.prepareStatement(sql);
      pst.executeUpdate();
    } catch (Exception E) {
      E.printStackTrace();
    }

    // Each record is inserted in its own try, so a short or bad record is skipped without stopping
    // the rest. An empty payload gives one empty record, which fails, leaving the table empty.
    for (int i = 0; i < Men.length; i++) {
      String[] datos = Men[i].split("@");

      try {
        sql = "insert into tarjetas(ID,codigo,fecha_inicio, fecha_fin,tratamiento,ANTIPASSBACK,estado) values(?,?,?,?,?,?,?) ";
        PreparedStatement pst = c.prepareStatement(sql);
        pst.setString(1, datos[5]);
        pst.setString(2, datos[2]);
        pst.setString(3, datos[0]);
        pst.setString(4, datos[1]);
        pst.setString(5, datos[4]);
        pst.setString(6, datos[3]);
        pst.setString(7, datos[7]);
        pst.executeUpdate();
      } catch (Exception E) {
        E.printStackTrace();
      }

    }

    try {
      c.close();
    } catch (Exception e) {
    }

    mensaje("Sincronización terminada ");

  }

  /**
   * Prints again the ticket with the highest ID, without storing anything new.
   */
  public void imprimirut() {
    Connection c = null;
    try {
      // Consulto el ultimo tiquete en BD
      con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
      c = con.establecerConexion();

      // MySQL LIMIT 0,1 returns at most one row; with an empty table the loop does not run and a
      // ticket with empty fields is printed.
      String sql = "SELECT * FROM ticket order by ID desc limit 0,1  ";
      PreparedStatement guardarStmt = c.prepareStatement(sql);
      ResultSet rs = guardarStmt.executeQuery();

      //TICKET
      String fecha = "";
      String ID_tiquete = "";
      String tipo = "";
      String placa = "";

      while (rs.next()) {
        fecha = rs.getString("fecha");
        ID_tiquete = rs.getString("codigo");
        tipo = rs.getString("tipo");
        placa = rs.getString("placa");
      }

      imprimir(false, "kiosko", fecha, ID_tiquete, "Dispensador " + VAR_ID, placa, tipo, ID_tiquete);
      mensaje("Ultimo tiquete Impreso");
      c.close();

    } catch (Exception e) {
      mensaje("Error imprimiendo el ultimo tiquete");
      e.printStackTrace();
    } finally {
      try {
        c.close();
      } catch (Exception e) {
      }
    }
  }

  public void activar(boolean estado) {
    if (estado) {
      mensaje("Cambio estado: Mueble activado");
    } else {
      mensaje("Cambio estado: Mueble desactivado ");
    }
    this.muebleActivo = estado;
  }

  public void cupo(boolean estado) {

    if (estado) {
      mensaje("Cambio estado: Mueble con cupo");
    } else {
      mensaje("Cambio estado: Mueble sin cupo ");
    }
    this.muebleCupo = estado;
  }

  /**
   * Loads a plate read into the slots. The first plate, or one too different from slot 1, replaces
   * all slots and the identifier, shows the greeting and restarts the countdown. A close variant
   * fills the next free slot 2–5 without restarting the countdown.
   */
  public void enviarPlacaYKIOSKO(String placa, String ID) {
    if (!funcionesDispensador) {
      return;
    }
    boolean en = false;
    if ("".equals(PLACACargada1)) {
      PLACACargada1 = placa;
      ID_VPAR = ID;
      en = true;
    } else {
      // Tolerance is the maximum number of differing positions; a non-numeric VAR_toleranciaPlacas
      // falls back to 1.
      int P = 1;
      try {
        P = Integer.parseInt(VAR_toleranciaPlacas);
      } catch (Exception e) {
      }
      if (compararPlaca(PLACACargada1, placa, P)) {
        // For example, with "ABC123" loaded and tolerance 1, "ABC128" goes to slot 2, "ABC123"
        // again is ignored, and "XYZ999" replaces everything; once slots 2–5 are full, further
        // variants are dropped.
        if (!PLACACargada1.equals(placa)) {

          if ("".equals(PLACACargada2)) {
            PLACACargada2 = placa;
          } else if ("".equals(PLACACargada3)) {
            PLACACargada3 = placa;
          } else if ("".equals(PLACACargada4)) {
            PLACACargada4 = placa;
          } else if ("".equals(PLACACargada5)) {
            PLACACargada5 = placa;
          }

        }
      } else {

        PLACACargada1 = placa;
        PLACACargada2 = "";
        PLACACargada3 = "";
        PLACACargada4 = "";
        PLACACargada5 = "";
        ID_VPAR = ID;
        en = true;

      }

    }

    // Only a new first plate shows the greeting and sets lecturaValida to 1, the state the monitor
    // uses to start counting.
    if (en) {
      VM.INFO(VAR_texto1.replace("#placa", PLACACargada1));
      lecturaValida = 1;
    }

  }

  /**
   * Counts differing positions over the length of placa1 only: characters placa2 lacks count as
   * differences, extra characters of placa2 are ignored. "ABC123" against "ABC12" gives 1, and
   * "AB" against "ABCDEF" gives 0, so the order of the arguments matters.
   */
  public boolean compararPlaca(String placa1, String placa2, int caracter) {
    boolean estado = false;
    int diferentes = 0;
    char[] ca1 = placa1.toCharArray();
    char[] ca2 = placa2.toCharArray();

    for (int i = 0; i < placa1.length(); i++) {
      try {
        if (ca1[i] != ca2[i]) {
          diferentes++;
        }
      } catch (Exception e) {
        diferentes++;
      }
    }
    if (diferentes <= caracter) {
      estado = true;
    } else {
      estado = false;
    }
    return estado;
  }

  public Boolean VPARIntegracion(String XML, String placa, String Binario) {
    Boolean retorno = false;

    // The payload goes Base64-encoded in the query while the image data travels as the request
    // body through FG.send.
    String encodedString = Base64.getEncoder().encodeToString(XML.getBytes());
    mensaje("Conectandose a " + VAR_URLS + "/vparkserverBKxml.php?q=" + encodedString);
    String cont = FG.send(VAR_URLS + "/vparkserverBKxml.php?q=" + encodedString, Binario);
    mensaje("Server Respuesta=" + cont);
    // Success needs a reply other than "Error" whose first ";"-separated field is "OK"; every
    // other reply returns false, so the caller keeps the XML file for another attempt.
    if (!"Error".equals(cont)) {
      String[] ST = cont.split(";");
      if ("OK".equals(ST[0])) {
        retorno = true;
      } else {
        retorno = false;
      }
    } else {
      retorno = false;
    }

    return retorno;

  }

  /**
   * Builds the window: a title, the log area, the status field and two rows of buttons, each wired
   * to a handler below.
   */
  private void initComponents() {

    BOTONConfiguracion = new javax.swing.JButton();
    BOTONAbrir1 = new javax.swing.JButton();
    BOTONAbrir2 = new javax.swing.JButton();
    jScrollPane1 = new javax.swing.JScrollPane();
    MensajesS = new javax.swing.JTextArea();
    jLabel1 = new javax.swing.JLabel();
    BOTONProbarImpresora = new javax.swing.JButton();
    BOTONSimularPresencia = new javax.swing.JButton();
    BOTONRetirarPresencia = new javax.swing.JButton();
    BOTONIniciarCamara = new javax.swing.JButton();
    BOTONDetenerCamara = new javax.swing.JButton();
    BOTONCaptura = new javax.swing.JButton();
    EstadoGeneral = new javax.swing.JTextField();
    BOTONSimularBoton = new javax.swing.JButton();
    BOTONSimularAyuda = new javax.swing.JButton();
    BOTONImprimirUT = new javax.swing.JButton();
    BOTONActulizarM = new javax.swing.JButton();
    BOTONActulizarConf = new javax.swing.JButton();
    BOTONActulizarAbo = new javax.swing.JButton();

    // Closing the window exits the JVM, which ends all background threads with it.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    setTitle("Controladora Genral - ACMESYS");
    // State changes are routed to formWindowStateChanged, which implements hide-to-tray.
    addWindowStateListener(new java.awt.event.WindowStateListener() {
      public void windowStateChanged(java.awt.event.WindowEvent evt) {
        formWindowStateChanged(evt);
      }
    });

    BOTONConfiguracion.setText("Configuración");
    BOTONConfiguracion.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONConfiguracionActionPerformed(evt);
      }
    });

    BOTONAbrir1.setText("Abrir Puerta 1");
    BOTONAbrir1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONAbrir1ActionPerformed(evt);
      }
    });

    BOTONAbrir2.setText("Abrir Puerta 2");
    BOTONAbrir2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONAbrir2ActionPerformed(evt);
      }
    });

    MensajesS.setEditable(false);
    MensajesS.setColumns(20);
    MensajesS.setRows(5);
    jScrollPane1.setViewportView(MensajesS);

    jLabel1.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel1.setText("Monitor General - Modo Kiosko");

    BOTONProbarImpresora.setText("Probar Impresora");
    BOTONProbarImpresora.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONProbarImpresoraActionPerformed(evt);
      }
    });

    BOTONSimularPresencia.setText("Simular Presencia");
    BOTONSimularPresencia.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONSimularPresenciaActionPerformed(evt);
      }
    });

    BOTONRetirarPresencia.setText("Retirar Presencia");
    BOTONRetirarPresencia.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONRetirarPresenciaActionPerformed(evt);
      }
    });

    BOTONIniciarCamara.setText("Iniciar Camara");
    BOTONIniciarCamara.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONIniciarCamaraActionPerformed(evt);
      }
    });

    BOTONDetenerCamara.setText("Detener Camara");
    BOTONDetenerCamara.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONDetenerCamaraActionPerformed(evt);
      }
    });

    BOTONCaptura.setText("Captura");
    BOTONCaptura.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONCapturaActionPerformed(evt);
      }
    });

    BOTONSimularBoton.setText("Simular Boton");
    BOTONSimularBoton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONSimularBotonActionPerformed(evt);
      }
    });

    BOTONSimularAyuda.setText("Simular Ayuda");
    BOTONSimularAyuda.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONSimularAyudaActionPerformed(evt);
      }
    });

    BOTONImprimirUT.setText("Imprimir UT");
    BOTONImprimirUT.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONImprimirUTActionPerformed(evt);
      }
    });

    BOTONActulizarM.setText("Actulizar M");
    BOTONActulizarM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONActulizarMActionPerformed(evt);
      }
    });

    BOTONActulizarConf.setText("Actulizar Conf");
    BOTONActulizarConf.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONActulizarConfActionPerformed(evt);
      }
    });

    BOTONActulizarAbo.setText("Actulizar Abo");
    BOTONActulizarAbo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        BOTONActulizarAboActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addGroup(layout.createSequentialGroup()
            .addComponent(BOTONSimularPresencia, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(BOTONRetirarPresencia, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(BOTONSimularBoton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
            .addComponent(BOTONConfiguracion, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(BOTONAbrir1, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(BOTONAbrir2, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(BOTONSimularAyuda, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(BOTONImprimirUT, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(BOTONProbarImpresora, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addComponent(BOTONActulizarM, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(BOTONIniciarCamara, javax.swing.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addComponent(BOTONDetenerCamara, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(BOTONActulizarConf, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addComponent(BOTONCaptura, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(BOTONActulizarAbo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(EstadoGeneral))
            .addGap(0, 6, Short.MAX_VALUE)))
            .addContainerGap())
    );
    layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(18, 18, 18)
            .addComponent(jLabel1)
            .addGap(18, 18, 18)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 346, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(EstadoGeneral, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(BOTONConfiguracion, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONAbrir1, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONAbrir2, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONProbarImpresora, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONDetenerCamara, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONIniciarCamara, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONCaptura, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(BOTONSimularPresencia, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONRetirarPresencia, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONSimularBoton, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONSimularAyuda, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONImprimirUT, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONActulizarM, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONActulizarConf, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(BOTONActulizarAbo, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(21, 21, 21))
    );

    pack();
  }

  private void BOTONConfiguracionActionPerformed(java.awt.event.ActionEvent evt) {
    configuracion c = new configuracion();
    c.setVisible(true);
  }

  /**
   * Only active when minimizar is set: leaving the iconified state shows the window, and any other
   * change hides it. Iconifying from trayIcon hides it, and restoring through maximizar shows it
   * again.
   */
  private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
    try {
      if (minimizar) {
        if (evt.getOldState() == JFrame.ICONIFIED) {
          setVisible(true);
        } else {
          setVisible(false);
        }
      }

    } catch (Exception e) {
    }
  }

  private void BOTONAbrir1ActionPerformed(java.awt.event.ActionEvent evt) {
    abrirPuerta(VAR_puerta1);
  }

  private void BOTONAbrir2ActionPerformed(java.awt.event.ActionEvent evt) {
    abrirPuerta(VAR_puerta2);
  }

  /**
   * Prints a demo ticket with every field empty.
   */
  private void BOTONProbarImpresoraActionPerformed(java.awt.event.ActionEvent evt) {
    imprimir(true, "", "", "", "", "", "", "");

    mensaje("Enviando impresión de prueba");
  }

  private void BOTONSimularPresenciaActionPerformed(java.awt.event.ActionEvent evt) {
    presencia(true);
  }

  private void BOTONRetirarPresenciaActionPerformed(java.awt.event.ActionEvent evt) {
    presencia(false);
  }

  private void BOTONIniciarCamaraActionPerformed(java.awt.event.ActionEvent evt) {
    iniciarWebCam();
  }

  private void BOTONDetenerCamaraActionPerformed(java.awt.event.ActionEvent evt) {
    detenerCamara();
  }

  private void BOTONCapturaActionPerformed(java.awt.event.ActionEvent evt) {
    tomarFoto("prueba.png");
  }

  private void BOTONSimularBotonActionPerformed(java.awt.event.ActionEvent evt) {
    solicitarTiquete();
  }

  private void BOTONSimularAyudaActionPerformed(java.awt.event.ActionEvent evt) {
    SolicitarAyuda();
  }

  private void BOTONImprimirUTActionPerformed(java.awt.event.ActionEvent evt) {
    imprimirut();
  }

  private void BOTONActulizarMActionPerformed(java.awt.event.ActionEvent evt) {
    actulizarM();
  }

  private void BOTONActulizarConfActionPerformed(java.awt.event.ActionEvent evt) {
    actulizarC();
  }

  private void BOTONActulizarAboActionPerformed(java.awt.event.ActionEvent evt) {
    actulizarT();
  }

  /**
   * Ignores the impresora1 argument and always uses the configured printer name and printer
   * configuration.
   */
  public void imprimir(Boolean demo, String impresora1, String fechaO, String TicketO, String operadorO, String placaO, String tipoO, String codeBarrasO) {
    impresoraDispensador.imprimir(VAR_impresora, VAR_CONFIGIMPRESORA, demo, fechaO, TicketO, operadorO, placaO, tipoO, codeBarrasO);
  }

  /**
   * Sends only the first character of the door name as one byte on the controller port, so door
   * "12" sends "1". An empty name, or a port that never opened, ends in the catch and is only
   * logged.
   */
  public void abrirPuerta(String puerta) {
    try {

      // Solo se envia el primer caracter
      char[] letters = puerta.toCharArray();
      int caracter = letters[0];
      out.write(caracter);
      mensaje("Apertura puerta # " + puerta);
    } catch (Exception e) {
      mensaje("Error al escribir en el puerto serie");
    }
  }

  /**
   * Same single-byte write as abrirPuerta; it is used for the "B" and "C" feedback codes to the
   * controller.
   */
  public void escribirSerial(String mensaje) {
    try {

      // Solo se envia el primer caracter
      char[] letters = mensaje.toCharArray();
      int caracter = letters[0];
      out.write(caracter);
      mensaje("Instruccion enviada # " + mensaje);
    } catch (Exception e) {
      mensaje("Error al escribir en el puerto serie");
    }
  }

  /**
   * The window is created on the event dispatch thread, which the constructor relies on to queue
   * its tray set-up after the window is shown.
   */
  public static void main(String args[]) {

    java.awt.EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        new controlGeneral().setVisible(true);
      }
    });
  }

  /**
   * Components created in initComponents; some are hidden in the constructor for kiosk type "1".
   */
  private javax.swing.JButton BOTONAbrir1;
  private javax.swing.JButton BOTONAbrir2;
  private javax.swing.JButton BOTONConfiguracion;
  private javax.swing.JButton BOTONProbarImpresora;
  private javax.swing.JButton BOTONActulizarM;
  private javax.swing.JButton BOTONActulizarConf;
  private javax.swing.JButton BOTONActulizarAbo;
  private javax.swing.JButton BOTONSimularPresencia;
  private javax.swing.JButton BOTONRetirarPresencia;
  private javax.swing.JButton BOTONIniciarCamara;
  private javax.swing.JButton BOTONDetenerCamara;
  private javax.swing.JButton BOTONCaptura;
  private javax.swing.JButton BOTONSimularBoton;
  private javax.swing.JButton BOTONSimularAyuda;
  private javax.swing.JButton BOTONImprimirUT;
  private javax.swing.JTextField EstadoGeneral;
  private javax.swing.JTextArea MensajesS;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JScrollPane jScrollPane1;

  //Override runnable
  private class lecturaControladora implements Runnable {
    /**
     * Builds controller frames from single bytes; the frame is kept between loop passes in strF.
     */
    int aux;
    int d = 0;
    int tipo = 0;
    int control = 0;
    Boolean paso = false;
    String strF = "";

    @Override
    public void run() {

      while (true) {
        try {

          // Line feeds (10) are dropped and every other byte is appended. When read() gives -1
          // after data was collected, the frame ends. For example, bytes C, :, B, LF followed by a
          // pause give "C:B", which requests a ticket.
          aux = in.read();
          if (aux != -1) {

            if (aux != 10) {
              paso = true;
              strF = strF + Character.toString((char) aux);
            }
          } else {

            // Processing runs on this reader thread, so bytes arriving while a ticket is issued
            // wait in the port until procesarSerial returns.
            if (paso) {
              paso = false;
              String sr = strF;
              strF = "";
              mensaje("Serial IN=" + sr + "");
              System.out.println("Serial IN=" + sr);
              procesarSerial(sr);

            }

          }
        } catch (Exception e) {

        }

      }

    }
  }

  //Override runnable
  private class lecturaValidador implements Runnable {
    /**
     * Builds ticket codes from the second serial port using the same byte and timeout framing as
     * the controller reader.
     */
    int aux;
    int d = 0;
    int tipo = 0;
    int control = 0;
    Boolean paso = false;
    String strF2 = "";

    @Override
    public void run() {

      while (true) {
        try {

          aux = in2.read();
          if (aux != -1) {

            if (aux != 10) {
              paso = true;
              strF2 = strF2 + Character.toString((char) aux);
            }
          } else {

            if (paso) {
              paso = false;
              mensaje("Serial IN2 =" + strF2 + "");
              System.out.println("Serial IN2=" + strF2);

              // Each frame is wrapped as a ticket message; "XYZ" becomes "B:XYZ:", which splits
              // into "B" and "XYZ", because the trailing empty field is dropped.
              procesarSerial("B:" + strF2 + ":");

              strF2 = "";
            }

          }
        } catch (Exception e) {

        }

      }

    }
  }

  //Override runnable
  private class socketPrincipal implements Runnable {

    /**
     * Parsed when the runnable is created in the constructor; a non-numeric value throws there,
     * not in run().
     */
    private int PUERTO = Integer.parseInt(VAR_TCP);

    @Override
    public void run() {

      try {
        // A bind failure falls to the outer catch and ends this thread, so remote orders stay
        // disabled until restart.
        ServerSocket serverSocket = new ServerSocket(PUERTO);
        mensaje("Servidor Principal iniciado en " + VAR_TCP);

        while (true) {

          // Connections are served one at a time, and try-with-resources closes each socket,
          // including the rejected ones skipped with continue.
          try (Socket socket = serverSocket.accept()) {
            // Ordenes solo desde este equipo o desde el servidor de VAR_URLS
            if (!socket.getInetAddress().isLoopbackAddress() && !socket.getInetAddress().equals(InetAddress.getByName(new URL(VAR_URLS).getHost()))) {
              // The peer must be loopback or the address that the host in VAR_URLS resolves to;
              // the host is resolved again for every connection.
              mensaje("Orden rechazada de " + socket.getInetAddress().getHostAddress());
              continue;
            }
            BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            // One line per connection; the decoded form is only logged, and the still-encoded line
            // is passed on, because procesarMensajeRecibido decodes it itself.
            String mensajeRecibido = entrada.readLine();
            byte[] decodedBytes = Base64.getDecoder().decode(mensajeRecibido);
            String decodedString = new String(decodedBytes);

            mensaje("Mensaje recibido: " + decodedString);
            procesarMensajeRecibido(mensajeRecibido, "1");

          } catch (Exception e) {
            e.printStackTrace();
            mensaje("Error en socket " + VAR_TCP);
          }

        }

      } catch (IOException e) {
        e.printStackTrace();
        mensaje("Error abriendo el puerto " + VAR_TCP);
      }

    }
  }

  //Override runnable
  private class socketLPR implements Runnable {

    /**
     * Listens for plate XML with no peer filter; each connection must carry the whole document on
     * its first line.
     */
    private int PUERTO = Integer.parseInt(VAR_TCP2);

    @Override
    public void run() {

      try {

        ServerSocket serverSocket = new ServerSocket(PUERTO);
        mensaje("Servidor LPR iniciado en " + VAR_TCP2);

        while (true) {

          try (Socket socket = serverSocket.accept()) {
            BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            // Hands the line over as type "2", so it is written to XMLlpr instead of being run as
            // an order.
            String mensajeRecibido = entrada.readLine();
            procesarMensajeRecibido(mensajeRecibido, "2");

          } catch (IOException e) {
            e.printStackTrace();
            mensaje("Error en socket " + VAR_TCP2);
          }

        }

      } catch (IOException e) {
        System.out.println("Error de entrada/salida." + e.getMessage());
        mensaje("Error de entrada/salida." + e.getMessage());
      }

    }
  }

  //Override runnable
  private class procesamientoLPR implements Runnable {

    /**
     * Scans XMLlpr repeatedly and handles each stored plate reading: it parses the file, registers
     * the image locally, loads the plate for the kiosk when it comes from a configured camera, and
     * uploads the reading, deleting the file only after the server accepts it.
     */
    File carpeta;

    @Override
    public void run() {

      FG.crearFolder("XMLlpr");
      while (true) {
        carpeta = new File("XMLlpr");

        for (File ficheroEntrada : carpeta.listFiles()) {
          // Files that fail to parse or upload stay in the folder and are retried on every pass;
          // the temporary file of the socket writer is skipped.
          if (!ficheroEntrada.isDirectory() && !"xmlTemp.xml".equals(ficheroEntrada.getName())) {

            //XML - LPR
            try {
              String fileE = ficheroEntrada.getName();

              String TEMFECH = "";
              String[] TEMFECH3 = new String[0];
              //XML
              int xmlRESULTADOSL = 0;
              int xmlRESULTADOST = 0;
              int xmlRESULTADOSW = 0;
              int xmlRESULTADOSH = 0;
              String xmlPLACA = "";
              String xmlFECHA = "";
              String xmlPATH = "";
              String xmlCAMARAID = "";
              String xmlNOMBRECAMARA = "";
              String xmlCALIDAD = "";
              String xmlAltura = "";
              String xmlRESULTADOS = "";
              String xmlBinari = "";
              String xmlFECHADIR = "";
              String xmlURL = "";
              String XMLtoURL = "";

              // Sin entidades externas en el XML recibido
              DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
              factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
              factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
              factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
              DocumentBuilder docBuilder = factory.newDocumentBuilder();
              Document doc = docBuilder.parse(new File("XMLlpr/" + fileE));
              doc.getDocumentElement().normalize();

              xmlPLACA = doc.getElementsByTagName("Plate").item(0).getTextContent();
              // DateHour is expected as date "T" time: the "T" becomes a space and the first 19
              // characters are kept, while the date part without "-" names the image folder.
              TEMFECH = doc.getElementsByTagName("DateHour").item(0).getTextContent();
              TEMFECH = TEMFECH.replace("T", " ");
              TEMFECH = TEMFECH.substring(0, 19);
              xmlFECHA = TEMFECH;

              TEMFECH3 = doc.getElementsByTagName("DateHour").item(0).getTextContent().split("T");
              xmlFECHADIR = TEMFECH3[0].replace("-", "");
              xmlRESULTADOSL = Integer.parseInt(doc.getElementsByTagName("ImageLeft").item(0).getTextContent());
              xmlRESULTADOST = Integer.parseInt(doc.getElementsByTagName("ImageTop").item(0).getTextContent());
              xmlRESULTADOSW = Integer.parseInt(doc.getElementsByTagName("ImageWidth").item(0).getTextContent());
              xmlRESULTADOSH = Integer.parseInt(doc.getElementsByTagName("ImageHeight").item(0).getTextContent());
              // Width and height become right and bottom edges: left 100, top 50, width 200,
              // height 60 give "100-50-300-110".
              xmlRESULTADOSW = xmlRESULTADOSW + xmlRESULTADOSL;
              xmlRESULTADOSH = xmlRESULTADOSH + xmlRESULTADOST;
              xmlRESULTADOS = Integer.toString(xmlRESULTADOSL) + "-" + Integer.toString(xmlRESULTADOST) + "-" + Integer.toString(xmlRESULTADOSW) + "-" + Integer.toString(xmlRESULTADOSH);

              xmlPATH = doc.getElementsByTagName("Path").item(0).getTextContent();

              xmlBinari = doc.getElementsByTagName("img").item(0).getTextContent();

              xmlCAMARAID = doc.getElementsByTagName("CamID").item(0).getTextContent();
              xmlNOMBRECAMARA = doc.getElementsByTagName("CamName").item(0).getTextContent();
              xmlCALIDAD = doc.getElementsByTagName("Confidence").item(0).getTextContent();
              xmlAltura = doc.getElementsByTagName("CharHeight").item(0).getTextContent();

              Calendar cal = Calendar.getInstance();
              String fecha = "" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.HOUR) + "_" + cal.get(Calendar.MINUTE) + "_" + cal.get(Calendar.SECOND);
              xmlURL = xmlFECHADIR + "/" + xmlPLACA + "-" + fecha + ".jpg";

              String XMLtoURL2 = xmlPLACA + "@@" + xmlFECHA + "@@" + xmlCAMARAID + "@@" + xmlNOMBRECAMARA + "@@" + xmlURL + "@@" + xmlCALIDAD + "@@" + xmlAltura + "@@"
                      + xmlRESULTADOS + "@@" + xmlPATH + "@@ " + FG.hora() + "@@";

              mensaje("Analizando Imagen");
              // The local image endpoint receives the metadata in the query and the image as the
              // body; the first "@" field of its reply replaces the camera ID in the payload for
              // the server.
              String cont = FG.send("http://localhost:8486/KIOSKO/getImagen.php?q=" + Base64.getEncoder().encodeToString(XMLtoURL2.getBytes()), xmlBinari);
              String[] IDR = cont.split("@");

              XMLtoURL = xmlPLACA + "@@" + xmlFECHA + "@@" + IDR[0] + "@@" + xmlNOMBRECAMARA + "@@" + xmlURL + "@@" + xmlCALIDAD + "@@" + xmlAltura + "@@"
                      + xmlRESULTADOS + "@@" + xmlPATH + "@@ " + FG.hora() + "@@";

              // Only readings from VAR_camara1 or VAR_camara2 load plate slots, and with
              // VAR_placaSensor "Si" they also count as a presence.
              if (xmlCAMARAID.equals(VAR_camara1) || xmlCAMARAID.equals(VAR_camara2)) {
                enviarPlacaYKIOSKO(xmlPLACA, xmlCAMARAID);

                if ("Si".equals(VAR_placaSensor)) {
                  presencia(true);
                }

              }

              mensaje("Procesando Placa" + xmlPLACA + " camara " + xmlCAMARAID + " > " + FG.hora());

              // Envio trama al SERVIDOR
              if (VPARIntegracion(XMLtoURL, xmlPLACA, xmlBinari)) {
                // The file is deleted only after the server accepts it; a failure keeps it and
                // stretches the pause to 10 s.
                FG.borraArchivo("XMLlpr/" + fileE);
                timerSincronizar = 1000;
                mensaje("Placa enviada al servidor " + xmlPLACA + " camara " + xmlCAMARAID);
              } else {
                timerSincronizar = 10000;
                System.out.println("Error al conectarse al servidor");
              }
              cal = null;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // The pause runs once per directory entry, including skipped ones, so it is the only
          // pacing of the loop.
          try {
            Thread.sleep(timerSincronizar);
          } catch (InterruptedException ex) {
          }
        }

      }
    }
  }

  //Override runnable
  private class monitor implements Runnable {

    /**
     * Once per second: mirrors the log into the window, advances the plate and ticket counters,
     * and rewrites the status line.
     */
    @Override
    public void run() {

      while (true) {

        if (!MensajeGeneral.equals(MensajesS.getText())) {
          MensajesS.setText(MensajeGeneral);
        }

        // The countdown advances only without presence. With VAR_SEGUNDOSLPR "5", the ticks take
        // lecturaValida from 1 to 2, 3, 4 and 5, and the plates are cleared on the fourth tick.
        if (lecturaValida >= 1 && !estadoGeneral) {
          if (lecturaValida == 1) {
            mensaje("Iniciando cuenta atras placa valida " + VAR_SEGUNDOSLPR);
          }
          lecturaValida++;

          if (lecturaValida >= Integer.parseInt(VAR_SEGUNDOSLPR)) {
            mensaje("La placa " + PLACACargada1 + " excedio el tiempo (" + VAR_SEGUNDOSLPR + ") de espera por presencial");
            resetVar();
          }

        } else {
          // Presence holds the counter at zero, so the plates stay loaded until presencia(false)
          // clears them.
          lecturaValida = 0;
        }

        // Issuing happens on this monitor thread when the counter reaches VAR_TIMERTIQUETE, so
        // this one-second loop pauses for the whole ticket sequence.
        if (timerTiquete >= 1) {
          if (timerTiquete >= Integer.parseInt(VAR_TIMERTIQUETE)) {
            timerTiquete = 0;
            solicitarTiqueteEjecutar();
          } else {
            timerTiquete++;
          }
        }

        String EG = "";
        if (estadoGeneral) {
          EG = "Si";
        } else {
          EG = "No";
        }

        // Status line showing all plate slots, both counters with their limits, the monthly flag,
        // presence and the sender cycle.
        EstadoGeneral.setText("P1:" + PLACACargada1 + ", P2:" + PLACACargada2 + ", P3:" + PLACACargada3 + ", P4:" + PLACACargada4 + "-" + PLACACargada5 + ", Lectura Valida:" + String.valueOf(lecturaValida) + "/" + VAR_SEGUNDOSLPR + ", Mensual: " + MensualCargado + ", Presencia: " + EG + ", Timer Tiquete: " + String.valueOf(timerTiquete) + "/" + VAR_TIMERTIQUETE + ", Sender:" + String.valueOf(sender));

        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
          Logger.getLogger(controlGeneral.class
                  .getName()).log(Level.SEVERE, null, ex);
        }

      }
    }
  }

  //Override runnable
  private class cargaArchivos implements Runnable {

    /**
     * Once per second, advances the sender counter and carries out any pending card, configuration
     * or media update.
     */
    @Override
    public void run() {

      while (true) {
        // sender wraps when it has reached 60, so after an insert sets it to 100 the next pass
        // shows 1, and it then counts 1..60 again.
        if (sender >= 60) {
          sender = 0;
        }

        sender = sender + 1;

        if (solicitudT) {
          solicitudT = false;

          if (!actulizandoT) {
            actulizandoT = true;
            // A card-only update fetches the full configuration reply and uses only its third
            // "#####" part, the card list.
            String cont = FG.send(VAR_URLS + "/webGateE.php?actulizarConfig=Si&ID=" + VAR_ID, "");

            String[] cont2 = cont.split("#####");

            try {

              // A reply with fewer than three parts throws here, and the update is only logged as
              // failed.
              String tarjetas = cont2[2];

              actulizarTarjetas(tarjetas);

            } catch (Exception E) {
              mensaje("Error actulizando archivos de configuración");
              E.printStackTrace();
            }

            actulizandoT = false;
          }

        }

        if (solicitudC) {
          solicitudC = false;

          if (!actulizandoC) {
            actulizandoC = true;
            String cont = FG.send(VAR_URLS + "/webGateE.php?actulizarConfig=Si&ID=" + VAR_ID, "");

            String[] cont2 = cont.split("#####");

            try {

              // The first two parts are encrypted and written over config.txt and
              // config.printer.txt; in this class llenarCAMPOS runs only from the constructor, so
              // the new settings take effect at the next start.
              FG.escribirArchivo(FG.Encriptar(cont2[0]), "config.txt", false);
              mensaje("Archivos config.txt actualizado");

              FG.escribirArchivo(FG.Encriptar(cont2[1]), "config.printer.txt", false);
              mensaje("Archivos config.printer.txt actualizado");

              String tarjetas = cont2[2];

              actulizarTarjetas(tarjetas);

            } catch (Exception E) {
              mensaje("Error actulizando archivos de configuración");
              E.printStackTrace();
            }

            actulizandoC = false;
          }

        }

        if (solicitudM) {
          solicitudM = false;
          if (!actulizandoM) {
            actulizandoM = true;

            // Cargo mapa KIOSKOS
            String number = "1";
            // The Calendar instance is captured once, so both timestamps written into the panel
            // below show the start time of the update.
            cal = Calendar.getInstance();
            String fecha = "" + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            mensaje("Inicinado proceso de actualización de KIOSKO");

            try {
              // Videos are downloaded from <VAR_URLS>/sonidos/kiosco<ID><n>.ogv into local
              // kiosco<n>.ogv, for n from 1 to 8. A download that fails midway leaves the partly
              // written file in place.
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("video # " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "2";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("video # " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "3";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("video # " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            fecha = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            // This writes straight to the text area; the monitor replaces its content with
            // MensajeGeneral within about a second, so the line is only briefly visible.
            MensajesS.setText(fecha + "video # " + number + " actualizado" + MensajesS.getText());

            number = "4";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("video # " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "5";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("Video " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "6";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("Video " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "7";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("Video " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            number = "8";

            try {
              String url = VAR_URLS + "/sonidos/kiosco" + VAR_ID + number + ".ogv";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("kiosco" + number + ".ogv");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();

              mensaje("Video " + number + " actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando video " + number);
            }

            try {
              // The logo for this kiosk ID replaces logo.png in the working directory.
              String url = VAR_URLS + "/sonidos/logo" + VAR_ID + ".png";
              URLConnection conn = new URL(url).openConnection();
              conn.connect();
              InputStream inT = conn.getInputStream();
              OutputStream outT = new FileOutputStream("logo" + ".png");
              int b = 0;
              while (b != -1) {
                b = inT.read();
                if (b != -1) {
                  outT.write(b);
                }
              }
              outT.close();
              inT.close();
              mensaje("Logo actualizado");
            } catch (Exception b) {
              mensaje("Error actualizando logo ");
            }

            fecha = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

            MensajesS.setText(fecha + "logo  actualizado" + MensajesS.getText());

            // Clearing actulizandoM after all downloads marks the media update as finished.
            cal = null;
            actulizandoM = false;
          }

        }

        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
      }
    }
  }

}
