/*
 * Shows a settings window that loads the program's configuration from two files, lets the user
 * edit it and writes it back. The constructor builds the widgets, sets the icon and calls iniciar.
 * iniciar reads config.txt and config.printer.txt through the funciones helper FG and hands the
 * first to llenarCAMPOS, which fills 42 text fields by position. Either save button calls guardar,
 * which validates the licence, joins the same 42 values in the same order, updates one database
 * row and rewrites both files. The index order in llenarCAMPOS and the concatenation order in
 * guardar must stay identical, and FG must be set by iniciar before guardar runs.
 */
package norberio;

import BD.conexion;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Swing frame whose only settings state is the text in its fields. Between loading and saving,
 * nothing else in this class holds the values, so whatever the fields show when a save button is
 * pressed is exactly what gets written.
 */
public class configuracion extends javax.swing.JFrame {
/**
 * Rebuilt by guardar on every save from the connection in c. It is public, so each save replaces
 * the reference left by the previous one.
 */
public PreparedStatement guardarStmt;
     public ResultSet rs;
    /**
     * Connection that guardar opens through conexion.establecerConexion only for the consecutive
     * update, and closes right after executeUpdate.
     */
    public Connection c;

    /**
     * Helper assigned in iniciar, not at declaration. guardar uses it for the licence check,
     * logging, encoding and file writes, so guardar depends on iniciar having run first, which the
     * constructor ensures.
     */
    funciones FG;
    /**
     * Holds the parts from the most recent llenarCAMPOS call, indexed 0 to 41 in the order guardar
     * writes them.
     */
    String[] split;

    /**
     * Order matters here: widgets first, then the icon, then loading the saved values into the
     * widgets.
     */
    public configuracion() {
        // iniciar writes into the text fields created here. If it ran first, those fields would
        // still be null and loading would fail inside the catch blocks without filling anything.
        initComponents();

        try {
            // Set after initComponents because initComponents calls setIconImages(null), which
            // would otherwise clear this icon. getResource resolves the relative path against this
            // class's package. If the image is not found, the resulting exception is caught below.
            setIconImage(new ImageIcon(getClass().getResource("../ventanas/barreras.png")).getImage());
        } catch (Exception E) {
            // Only prints a note. The window keeps its default icon and construction continues.
            System.out.println("No soporta icon");
        }
        // Loads the saved configuration into the fields that initComponents just created.
        iniciar();
    }

    /**
     * Any exception thrown while reading or decoding either file is printed, and the remaining
     * steps are skipped. For example, a failure on config.txt also leaves the printer field
     * unloaded. Fields that were not reached keep the empty text they got in initComponents.
     */
    public void iniciar() {
        try {

            // FG is created here rather than in the constructor. guardar relies on this assignment
            // having happened.
            FG = new funciones();
            String Configuracion = "";
            // config.txt holds the ";"-separated values written by guardar, encrypted.
            Configuracion = FG.leerFichero("config.txt");
            // The decoded text goes to llenarCAMPOS, which catches its own exceptions. A short or
            // malformed configuration therefore fills what it can and never stops the printer file
            // from being read.
            llenarCAMPOS(FG.Desencriptar(Configuracion));
            // The second file holds one value that is kept apart from the semicolon-separated
            // list.
            Configuracion = FG.leerFichero("config.printer.txt");
            // The whole decoded content goes into one field without splitting, so this value may
            // itself contain semicolons without shifting any other setting.
            VAR_CONFIGIMPRESORA.setText(FG.Desencriptar(Configuracion));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each position of the split text to a fixed field; the table below is the reverse of the
     * concatenation in guardar. Any exception stops filling at that index without a message. For a
     * null conf, nothing changes. With too few parts, the fields before the missing index get new
     * text and the rest keep whatever they showed before.
     */
    public void llenarCAMPOS(String conf) {
        try {
            // String.split drops trailing empty strings, so the final ";" that guardar writes
            // produces no extra part. For example, "a;b;;" gives ["a","b"]. If the last two
            // settings were saved empty, only 40 parts come back, split[40] throws, and
            // VAR_variableTime and VAR_seguridad2 keep their previous text.
            split = conf.split(";");
            // Indices 0 to 3 are the four COM fields. On screen they sit next to the labels "COM -
            // Controladora", "COM - Lector", "COM - Disp" and "COM - Rec" respectively.
            VAR_COM1.setText(split[0]);
            VAR_COM2.setText(split[1]);
            VAR_COM3.setText(split[2]);
            VAR_COM4.setText(split[3]);
            // Index 4 (VAR_ID) and index 6 (VAR_URLS) are the two values guardar passes to the
            // licence check.
            VAR_ID.setText(split[4]);
            VAR_TCP.setText(split[5]);
            VAR_URLS.setText(split[6]);
            // Index 7 is also the value guardar writes into the database row, so the file and the
            // table hold the same consecutive after a successful save.
            VAR_consecutivo.setText(split[7]);
            VAR_impresora.setText(split[8]);
            // Index 9 holds the licence validation result that guardar stored, not text typed into
            // VAR_licencia. After a reload, this field therefore shows that result, or "No".
            VAR_licencia.setText(split[9]);
            VAR_limite.setText(split[10]);
            VAR_placaSensor.setText(split[11]);
            // VAR_sensor sits beside the "Sensor de Presnecia" label, and VAR_placaSensor (index
            // 11) sits beside "Presencia Placa".
            VAR_sensor.setText(split[12]);
            VAR_texto1.setText(split[13]);
            VAR_texto2.setText(split[14]);
            VAR_texto3.setText(split[15]);
            VAR_texto4.setText(split[16]);
            VAR_fueradelinea.setText(split[17]);
            // VAR_tipo is laid out next to the "CODE /QR/MF:" label and VAR_tipo2 next to "TIPO
            // 1,2,3". VAR_limite, at index 10, is next to "TIPO V (1,2,3)". Field names and labels
            // do not line up one to one.
            VAR_tipo.setText(split[18]);
            VAR_tipo2.setText(split[19]);
            VAR_clave.setText(split[20]);
            VAR_puerta1.setText(split[21]);
            VAR_puerta2.setText(split[22]);
            VAR_TCP2.setText(split[23]);
            // VAR_seguridad (index 24) and VAR_seguridad2 (index 41) both carry a "Seguridad:"
            // label on screen, but they are separate positions in the file.
            VAR_seguridad.setText(split[24]);
            VAR_minimizar.setText(split[25]);
            VAR_linux.setText(split[26]);

            // Indices 27 to 30 are the SQL settings. guardar builds its connection from the
            // current text of these same fields, not from the file.
            VAR_baseSQL.setText(split[27]);
            VAR_usuarioSQL.setText(split[28]);
            VAR_claveSQL.setText(split[29]);
            VAR_servidorSQL.setText(split[30]);
            // VAR_URLcam2 is labelled "Otras URL (,)" on screen. Its whole text, commas included,
            // occupies the single slot at index 32.
            VAR_URLcam1.setText(split[31]);
            VAR_URLcam2.setText(split[32]);
            VAR_camara1.setText(split[33]);
            VAR_camara2.setText(split[34]);
            VAR_toleranciaPlacas.setText(split[35]);
            VAR_SEGUNDOSLPR.setText(split[36]);
            VAR_sinplaca.setText(split[37]);
            VAR_minutosSalir.setText(split[38]);
            VAR_TIMERTIQUETE.setText(split[39]);
            VAR_variableTime.setText(split[40]);
            // Index 41 is the last slot. A new setting must be appended both here and in guardar
            // at the same index, or every later value shifts by one.
            VAR_seguridad2.setText(split[41]);
        } catch (Exception e) {

        }

    }

    /**
     * Creates every widget, connects each listener to its handler method and builds the
     * GroupLayout. The GEN-BEGIN and GEN-END markers delimit a block kept in sync with a form
     * designer, so hand edits inside it may be overwritten.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creation order has no effect on placement. Positions come only from the horizontal and
        // vertical groups further down.
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        VAR_licencia = new JTextField();
        jLabel3 = new JLabel();
        VAR_tipo = new JTextField();
        jLabel4 = new JLabel();
        VAR_consecutivo = new JTextField();
        jLabel5 = new JLabel();
        VAR_COM1 = new JTextField();
        VAR_COM2 = new JTextField();
        jLabel6 = new JLabel();
        VAR_URLS = new JTextField();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        VAR_TCP = new JTextField();
        VAR_tipo2 = new JTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        VAR_ID = new JTextField();
        jLabel11 = new JLabel();
        VAR_fueradelinea = new JTextField();
        jLabel12 = new JLabel();
        VAR_sensor = new JTextField();
        jLabel13 = new JLabel();
        VAR_placaSensor = new JTextField();
        jButton1 = new JButton();
        jLabel14 = new JLabel();
        VAR_texto1 = new JTextField();
        jLabel15 = new JLabel();
        VAR_texto2 = new JTextField();
        jLabel16 = new JLabel();
        VAR_texto3 = new JTextField();
        jLabel17 = new JLabel();
        VAR_texto4 = new JTextField();
        jLabel18 = new JLabel();
        VAR_limite = new JTextField();
        jLabel19 = new JLabel();
        VAR_impresora = new JTextField();
        jLabel20 = new JLabel();
        VAR_COM3 = new JTextField();
        jLabel21 = new JLabel();
        VAR_COM4 = new JTextField();
        jLabel23 = new JLabel();
        jLabel24 = new JLabel();
        VAR_clave = new JTextField();
        VAR_puerta1 = new JTextField();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        VAR_puerta2 = new JTextField();
        VAR_TCP2 = new JTextField();
        jLabel27 = new JLabel();
        VAR_seguridad = new JTextField();
        jLabel28 = new JLabel();
        VAR_minimizar = new JTextField();
        jLabel29 = new JLabel();
        jLabel30 = new JLabel();
        VAR_linux = new JTextField();
        VAR_baseSQL = new JTextField();
        jLabel32 = new JLabel();
        VAR_usuarioSQL = new JTextField();
        jLabel33 = new JLabel();
        VAR_claveSQL = new JTextField();
        jLabel34 = new JLabel();
        jLabel35 = new JLabel();
        VAR_servidorSQL = new JTextField();
        VAR_URLcam1 = new JTextField();
        jLabel36 = new JLabel();
        VAR_URLcam2 = new JTextField();
        jLabel37 = new JLabel();
        VAR_CONFIGIMPRESORA = new JTextField();
        jLabel38 = new JLabel();
        jLabel39 = new JLabel();
        VAR_camara1 = new JTextField();
        jLabel40 = new JLabel();
        VAR_camara2 = new JTextField();
        jLabel41 = new JLabel();
        VAR_toleranciaPlacas = new JTextField();
        jLabel42 = new JLabel();
        VAR_SEGUNDOSLPR = new JTextField();
        jLabel43 = new JLabel();
        VAR_sinplaca = new JTextField();
        VAR_minutosSalir = new JTextField();
        jLabel44 = new JLabel();
        jLabel45 = new JLabel();
        VAR_TIMERTIQUETE = new JTextField();
        VAR_variableTime = new JTextField();
        jLabel46 = new JLabel();
        VAR_seguridad2 = new JTextField();
        jLabel47 = new JLabel();
        jButton2 = new JButton();
        jButton3 = new JButton();

        // Closing releases only this frame instead of ending the JVM, so the rest of the program
        // keeps running when this window is opened from elsewhere.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Configuración - CIWSKiosko");
        // Clears the icon list. The constructor sets the real icon after this method returns.
        setIconImages(null);
        // Closing is forwarded to formWindowClosing, which is empty. Closing the window without
        // pressing a save button therefore discards every edit.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Laid out on the same row as VAR_licencia.
        jLabel1.setText("Código de Licencia:");

        // Heading in 18-point type. The leading spaces in its text shift it right inside its
        // 478-pixel horizontal slot.
        jLabel2.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel2.setText("                           Configuración General ");

        // Paired on screen with VAR_consecutivo.
        jLabel3.setText("Consectivo Ticket:");

        // Paired on screen with VAR_tipo.
        jLabel4.setText("CODE /QR/MF:");

        // jLabel5 to jLabel8 sit beside VAR_COM1, VAR_COM2, VAR_TCP and VAR_URLS, in that order.
        jLabel5.setText("COM - Controladora:");

        jLabel6.setText("COM - Lector:");

        jLabel7.setText("Puerto TCP:");

        jLabel8.setText("URL Servidor:");

        jLabel9.setText("TIPO 1,2,3");

        // jLabel10 pairs with VAR_ID and jLabel11 with VAR_fueradelinea, at the top of the middle
        // column.
        jLabel10.setText("ID Dispensador:");

        jLabel11.setText("Variables Adicionales:");

        // Pressing Enter in this field fires the action, which reaches an empty handler. The same
        // holds for the other field listeners below.
        VAR_fueradelinea.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_fueradelineaActionPerformed(evt);
            }
        });

        jLabel12.setText("Sensor de Presnecia:");

        jLabel13.setText("Presencia Placa:");

        // Bottom save button, one of two controls that end in guardar.
        jButton1.setText("GUARDAR");
        // Routes through jButton1ActionPerformed straight to guardar.
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel14.setText("Texto 1:");

        jLabel15.setText("Texto 2:");

        jLabel16.setText("Texto 3:");

        jLabel17.setText("Texto 4:");

        // Despite its text, this label shares a row with VAR_limite, not with VAR_tipo.
        jLabel18.setText("TIPO V (1,2,3) ");

        jLabel19.setText("IMPRESORA:");

        // jLabel20 pairs with VAR_COM3 and jLabel21 with VAR_COM4 in the right column.
        jLabel20.setText("COM - Disp:");

        VAR_COM3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_COM3ActionPerformed(evt);
            }
        });

        jLabel21.setText("COM - Rec:");

        // 8-point hint drawn directly under VAR_tipo2 in the same column.
        jLabel23.setFont(new Font("Tahoma", 0, 8)); // NOI18N
        jLabel23.setText("1 Pulsos, 2 DE   y 3 DS");

        // jLabel24, jLabel25 and jLabel26 pair with VAR_clave, VAR_puerta1 and VAR_puerta2 in the
        // right column.
        jLabel24.setText("Clave:");

        VAR_clave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_claveActionPerformed(evt);
            }
        });

        VAR_puerta1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_puerta1ActionPerformed(evt);
            }
        });

        jLabel25.setText("Puerta 1:");

        jLabel26.setText("Puerta 2:");

        VAR_puerta2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_puerta2ActionPerformed(evt);
            }
        });

        jLabel27.setText("Puerto TCP2:");

        // jLabel27 to jLabel30 pair with VAR_TCP2, VAR_seguridad, VAR_minimizar and VAR_linux.
        jLabel28.setText("Seguridad:");

        jLabel29.setText("Minimizar:");

        jLabel30.setText("Linux:");

        // jLabel32 to jLabel35 pair with VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL and
        // VAR_servidorSQL.
        jLabel32.setText("Base SQL:");

        jLabel33.setText("Usuario SQL:");

        jLabel34.setText("Clave SQL:");

        jLabel35.setText("Servidor SQL:");

        jLabel36.setText("URL Cam1:");

        // Pairs with VAR_URLcam2. The text hints at a comma-separated list, but nothing in this
        // class parses it.
        jLabel37.setText("Otras URL (,):");

        // Pairs with VAR_CONFIGIMPRESORA, the wide field saved to its own file. jLabel19
        // "IMPRESORA:" is a different label that pairs with VAR_impresora.
        jLabel38.setText("Impresora:");

        jLabel39.setText("Cámara 1:");

        jLabel40.setText("Cámara 2:");

        VAR_camara2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                VAR_camara2ActionPerformed(evt);
            }
        });

        // jLabel41 to jLabel44 pair with VAR_toleranciaPlacas, VAR_SEGUNDOSLPR, VAR_sinplaca and
        // VAR_minutosSalir.
        jLabel41.setText("Tolerancia P.");

        jLabel42.setText("SV LPR:");

        jLabel43.setText("Emitir sin placa:");

        jLabel44.setText("Minutos Salir:");

        jLabel45.setText("Timer Tiquete:");

        // Pairs with VAR_variableTime on the last row of settings.
        jLabel46.setText("Delay open ingreso:");

        // Pairs with VAR_seguridad2, which is distinct from the "Seguridad:" field next to
        // jLabel28.
        jLabel47.setText("Seguridad:");

        // Although its text reads GUARDAR, this small button beside VAR_fueradelinea opens the
        // explicacion window and saves nothing.
        jButton2.setText("GUARDAR");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Top-right button next to the heading. It calls the same guardar as the bottom button.
        jButton3.setText("Grabar");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // GroupLayout requires every component to be placed in both the horizontal and the
        // vertical group. A widget added to only one of them makes layout fail with an
        // IllegalStateException.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Three columns of label and field pairs with fields fixed at 168 pixels wide, plus a top
        // row for the heading and jButton3. VAR_CONFIGIMPRESORA spans 774 pixels, and jButton1
        // sits 376 pixels in on its own row. Moving a field means changing its place here and
        // again in the vertical group.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(VAR_CONFIGIMPRESORA, GroupLayout.PREFERRED_SIZE, 774, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(17, 17, 17)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addGroup(layout.createSequentialGroup()
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel4)
                                                        .addComponent(jLabel3))
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addGap(17, 17, 17)
                                                            .addComponent(VAR_tipo, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addGap(18, 18, 18)
                                                            .addComponent(VAR_licencia, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addGap(18, 18, 18)
                                                            .addComponent(VAR_consecutivo, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))))
                                                .addGroup(layout.createSequentialGroup()
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addComponent(jLabel18)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addComponent(VAR_limite, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                            .addComponent(jLabel7)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addComponent(VAR_TCP, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addComponent(jLabel6)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addComponent(VAR_COM2, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addComponent(jLabel5)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addComponent(VAR_COM1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addComponent(jLabel9)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(VAR_tipo2, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                                                                .addComponent(jLabel23, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                        .addGroup(layout.createSequentialGroup()
                                                            .addGap(0, 0, Short.MAX_VALUE)
                                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                .addComponent(VAR_baseSQL, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                                                .addGroup(layout.createSequentialGroup()
                                                                    .addComponent(jLabel8)
                                                                    .addGap(43, 43, 43)
                                                                    .addComponent(VAR_URLS, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                    .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addComponent(VAR_servidorSQL, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                    .addComponent(jLabel39, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addComponent(VAR_camara1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                        .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                            .addComponent(jLabel42, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                                                                            .addComponent(jLabel45, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)))
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(VAR_SEGUNDOSLPR, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(VAR_TIMERTIQUETE, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))))))
                                                    .addGap(1, 1, 1)))
                                            .addGap(57, 57, 57)
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel10)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_ID, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel11)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_fueradelinea, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(1, 1, 1)
                                                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                    .addComponent(jLabel12)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    .addComponent(VAR_sensor, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel14)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_texto1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel15)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_texto2, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel16)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_texto3, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addComponent(jLabel17)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_texto4, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(jLabel33, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jLabel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(VAR_impresora, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(VAR_usuarioSQL, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)))
                                                .addGroup(layout.createSequentialGroup()
                                                    .addComponent(jLabel36)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_URLcam1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                    .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(VAR_camara2, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel43, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jLabel46, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(VAR_placaSensor, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(VAR_sinplaca, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(VAR_variableTime, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)))))
                                        .addComponent(jLabel32))
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                            .addGap(28, 28, 28)
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel26)
                                                .addComponent(jLabel25)
                                                .addComponent(jLabel24)
                                                .addComponent(jLabel20)
                                                .addGroup(layout.createSequentialGroup()
                                                    .addGap(2, 2, 2)
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel41, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(jLabel37)
                                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(jLabel21)
                                                                .addComponent(jLabel30)
                                                                .addComponent(jLabel29)
                                                                .addComponent(jLabel28)
                                                                .addComponent(jLabel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(jLabel34, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                            .addComponent(jLabel44, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))))))
                                        .addGroup(layout.createSequentialGroup()
                                            .addGap(30, 30, 30)
                                            .addComponent(jLabel47, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))))
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(175, 175, 175)
                                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 478, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                            .addGap(23, 23, 23)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(VAR_puerta2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_seguridad, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_TCP2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_COM4, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_minimizar, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_linux, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_puerta1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_clave, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_COM3, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(VAR_claveSQL, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                .addComponent(VAR_URLcam2, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                .addComponent(VAR_toleranciaPlacas, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                .addComponent(VAR_minutosSalir, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                .addComponent(VAR_seguridad2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(376, 376, 376)
                            .addComponent(jButton1))))
                .addContainerGap(11, Short.MAX_VALUE))
        );
        // Rows align label and field on their text BASELINE, with mostly 18-pixel gaps.
        // VAR_minimizar, VAR_linux and VAR_claveSQL sit in a separate sequence offset 258 pixels
        // from the top of the rows, so inserting a row above them needs that gap adjusted too.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel1)
                                    .addComponent(VAR_licencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel3)
                                    .addComponent(VAR_consecutivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel4)
                                    .addComponent(VAR_tipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel5)
                                    .addComponent(VAR_COM1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(VAR_COM2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel7)
                                    .addComponent(VAR_TCP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel8)
                                    .addComponent(VAR_URLS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(VAR_tipo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel9))
                                .addGap(2, 2, 2)
                                .addComponent(jLabel23)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel18)
                                    .addComponent(VAR_limite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel10)
                                    .addComponent(VAR_ID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel25)
                                    .addComponent(VAR_puerta1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel11)
                                    .addComponent(VAR_fueradelinea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel26)
                                    .addComponent(VAR_puerta2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButton2))
                                .addGap(16, 16, 16)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel12)
                                    .addComponent(VAR_sensor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel24)
                                    .addComponent(VAR_clave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel13)
                                        .addComponent(VAR_placaSensor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel20)
                                        .addComponent(VAR_COM3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel14)
                                    .addComponent(VAR_texto1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel21)
                                    .addComponent(VAR_COM4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel15)
                                    .addComponent(VAR_texto2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel27)
                                    .addComponent(VAR_TCP2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel16)
                                    .addComponent(VAR_texto3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel28)
                                    .addComponent(VAR_seguridad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel17)
                                    .addComponent(VAR_texto4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(14, 14, 14)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel30)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel19)
                                        .addComponent(VAR_impresora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel33)
                            .addComponent(jLabel32)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(VAR_usuarioSQL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel34))
                            .addComponent(VAR_baseSQL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(258, 258, 258)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel29)
                                    .addComponent(VAR_minimizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(35, 35, 35))
                            .addComponent(VAR_linux, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(VAR_claveSQL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel35)
                    .addComponent(VAR_servidorSQL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(VAR_URLcam1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel36)
                        .addComponent(jLabel37)
                        .addComponent(VAR_URLcam2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(VAR_toleranciaPlacas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel41)
                        .addComponent(VAR_camara2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel40)
                        .addComponent(jLabel39))
                    .addComponent(VAR_camara1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel42)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(VAR_SEGUNDOSLPR, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel43)
                        .addComponent(VAR_sinplaca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel44)
                        .addComponent(VAR_minutosSalir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel45)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(VAR_TIMERTIQUETE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(VAR_variableTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel46)
                        .addComponent(VAR_seguridad2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel47)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(VAR_CONFIGIMPRESORA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel38))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(79, Short.MAX_VALUE))
        );

        // Sizes the frame to the layout's preferred sizes. No fixed frame size is set anywhere
        // else in this class.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty targets of the listeners wired in initComponents. Removing one requires removing its
     * listener there as well, or the class no longer compiles.
     */
    private void VAR_COM3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_COM3ActionPerformed
    }//GEN-LAST:event_VAR_COM3ActionPerformed

    private void VAR_claveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_claveActionPerformed
    }//GEN-LAST:event_VAR_claveActionPerformed

    private void VAR_puerta1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_puerta1ActionPerformed
    }//GEN-LAST:event_VAR_puerta1ActionPerformed

    private void VAR_puerta2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_puerta2ActionPerformed
    }//GEN-LAST:event_VAR_puerta2ActionPerformed

    /**
     * Bottom save button handler. Its only work is guardar.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
       guardar();

    }//GEN-LAST:event_jButton1ActionPerformed
    /**
     * Runs the licence check, builds the text, updates the database, then writes both files and
     * confirms. A licence or database failure shows a dialog but never stops the files from being
     * written, so every press of a save button rewrites both files.
     */
    public void guardar() {
        // Built by repeated concatenation, with each of the 42 values followed by one ";".
        String datosGrabar = "";
        // Uses the current, possibly unsaved, text of VAR_URLS and VAR_ID, so editing those fields
        // changes what gets validated on this very save.
        String licenciado = FG.validarLicencia(VAR_URLS.getText(), VAR_ID.getText());
        // The raw validation result is passed to FG.LOGC before it is interpreted.
        FG.LOGC(licenciado);
        // Only the part before the first "_" decides the outcome. For example, "Si_123" gives
        // estado[0] = "Si" and the full "Si_123" is kept, while an empty result gives estado[0] =
        // "" and counts as a failure.
        String[] estado = licenciado.split("_");
        // The comparison is case-sensitive, so "si" or "SI" also counts as a failure.
        if (!"Si".equals(estado[0])) {
            JOptionPane.showMessageDialog(null, "Errror activando la licencia verifique el servidor", "Error", JOptionPane.ERROR_MESSAGE);

            // On failure the slot stores exactly "No", and saving continues with all other values.
            licenciado = "No";
        }

        // This order must match the indices in llenarCAMPOS from 0 to 41. A value that contains
        // ";" splits into two parts on reload and pushes every later value one index on.
        datosGrabar = datosGrabar + VAR_COM1.getText() + ";";
        datosGrabar = datosGrabar + VAR_COM2.getText() + ";";
        datosGrabar = datosGrabar + VAR_COM3.getText() + ";";
        datosGrabar = datosGrabar + VAR_COM4.getText() + ";";
        datosGrabar = datosGrabar + VAR_ID.getText() + ";";
        datosGrabar = datosGrabar + VAR_TCP.getText() + ";";
        datosGrabar = datosGrabar + VAR_URLS.getText() + ";";
        datosGrabar = datosGrabar + VAR_consecutivo.getText() + ";";
        datosGrabar = datosGrabar + VAR_impresora.getText() + ";";
        // Index 9 takes the validation result rather than VAR_licencia.getText(). Whatever was
        // typed into the licence field is not saved.
        datosGrabar = datosGrabar + licenciado + ";";
        datosGrabar = datosGrabar + VAR_limite.getText() + ";";
        datosGrabar = datosGrabar + VAR_placaSensor.getText() + ";";
        datosGrabar = datosGrabar + VAR_sensor.getText() + ";";
        datosGrabar = datosGrabar + VAR_texto1.getText() + ";";
        datosGrabar = datosGrabar + VAR_texto2.getText() + ";";
        datosGrabar = datosGrabar + VAR_texto3.getText() + ";";
        datosGrabar = datosGrabar + VAR_texto4.getText() + ";";
        datosGrabar = datosGrabar + VAR_fueradelinea.getText() + ";";
        datosGrabar = datosGrabar + VAR_tipo.getText() + ";";
        datosGrabar = datosGrabar + VAR_tipo2.getText() + ";";
        datosGrabar = datosGrabar + VAR_clave.getText() + ";";
        datosGrabar = datosGrabar + VAR_puerta1.getText() + ";";
        datosGrabar = datosGrabar + VAR_puerta2.getText() + ";";
        datosGrabar = datosGrabar + VAR_TCP2.getText() + ";";
        datosGrabar = datosGrabar + VAR_seguridad.getText() + ";";
        datosGrabar = datosGrabar + VAR_minimizar.getText() + ";";
        datosGrabar = datosGrabar + VAR_linux.getText() + ";";
        datosGrabar = datosGrabar + VAR_baseSQL.getText() + ";";
        datosGrabar = datosGrabar + VAR_usuarioSQL.getText() + ";";
        datosGrabar = datosGrabar + VAR_claveSQL.getText() + ";";
        datosGrabar = datosGrabar + VAR_servidorSQL.getText() + ";";
        datosGrabar = datosGrabar + VAR_URLcam1.getText() + ";";
        datosGrabar = datosGrabar + VAR_URLcam2.getText() + ";";
        datosGrabar = datosGrabar + VAR_camara1.getText() + ";";
        datosGrabar = datosGrabar + VAR_camara2.getText() + ";";
        datosGrabar = datosGrabar + VAR_toleranciaPlacas.getText() + ";";
        datosGrabar = datosGrabar + VAR_SEGUNDOSLPR.getText() + ";";
        datosGrabar = datosGrabar + VAR_sinplaca.getText() + ";";
        datosGrabar = datosGrabar + VAR_minutosSalir.getText() + ";";
        datosGrabar = datosGrabar + VAR_TIMERTIQUETE.getText() + ";";
        datosGrabar = datosGrabar + VAR_variableTime.getText() + ";";
        // The final ";" after index 41 is dropped again by split on reload.
        datosGrabar = datosGrabar + VAR_seguridad2.getText() + ";";

        try {
            // The connection is built from the form's SQL fields, so corrected credentials work
            // for this update before they are saved to disk.
            conexion con = new conexion();
            con.configurar(VAR_baseSQL.getText(), VAR_usuarioSQL.getText(), VAR_claveSQL.getText(), VAR_servidorSQL.getText());
            // Touches one row only, the one with ID 1 in consecutivos.
            String sql = "update consecutivos set valor = ? where ID = 1 ";
            // When testConexion returns false, the update is skipped with no message and saving
            // goes on to the files.
            if (con.testConexion()) {
                try {
                    c = con.establecerConexion();
                    guardarStmt = c.prepareStatement(sql);
                    // Bound with setString, so the text is sent as typed. Any conversion to the
                    // column's type is left to the database.
                    guardarStmt.setString(1, VAR_consecutivo.getText());
                    // The row count returned is ignored. If no row has ID 1, nothing changes and
                    // no error is shown.
                    guardarStmt.executeUpdate();
                    c.close();

                } catch (Exception E) {
                    E.printStackTrace();
                    // Shown for failures in opening the connection, preparing or running the
                    // statement. The message includes the SQL text.
                    JOptionPane.showMessageDialog(null, "Errror al actulizar el consecutivo " + sql, "Error", JOptionPane.ERROR_MESSAGE);

                }
            }
        } catch (Exception f){
         
                     // Catches exceptions from creating, configuring or testing the connection.
                     // The files are still written after this dialog.
                     JOptionPane.showMessageDialog(null, "Error a conectarse a la base de datos ", "Error", JOptionPane.ERROR_MESSAGE);
        
        }

        // Written after the database step regardless of its outcome, with config.txt first. The
        // same text is read back by iniciar on the next start.
        FG.escribirArchivo(FG.Encriptar(datosGrabar), "config.txt", false);
        // The printer text is encoded and written on its own, matching the separate read in
        // iniciar.
        FG.escribirArchivo(FG.Encriptar(VAR_CONFIGIMPRESORA.getText()), "config.printer.txt", false);

        // This class applies the saved values only to its own fields, so other parts of the
        // program see them after a restart.
        JOptionPane.showMessageDialog(null, "Configuración grabada, por favor reinicie el programa");
    }

    /**
     * Empty handler for the close event wired in initComponents. Closing does not save.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing

    }//GEN-LAST:event_formWindowClosing

    private void VAR_fueradelineaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_fueradelineaActionPerformed
    }//GEN-LAST:event_VAR_fueradelineaActionPerformed

    /**
     * Creates a new explicacion each time, so repeated clicks open several windows.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        explicacion ventana = new explicacion();
        // Component.show(true) makes the window visible, the same as setVisible(true).
        ventana.show(true);
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Top "Grabar" button handler, identical in effect to the bottom button.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        guardar();

    }//GEN-LAST:event_jButton3ActionPerformed

    private void VAR_camara2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VAR_camara2ActionPerformed
    }//GEN-LAST:event_VAR_camara2ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks the first installed look and feel named "Nimbus". If none is found, the loop
            // ends and the default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is only logged. The frame is still created below with whatever look and
            // feel is in effect.
            Logger.getLogger(configuracion.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(configuracion.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(configuracion.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(configuracion.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is built and shown on the event dispatch thread, as Swing requires.
                new configuracion().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField VAR_COM1;
    /**
     * Each VAR_ field below holds one saved setting. Its position in the file is fixed by
     * llenarCAMPOS and guardar, not by this declaration order.
     */
    private JTextField VAR_COM2;
    private JTextField VAR_COM3;
    private JTextField VAR_COM4;
    /**
     * The only setting kept outside config.txt. It is written alone to config.printer.txt.
     */
    private JTextField VAR_CONFIGIMPRESORA;
    private JTextField VAR_ID;
    private JTextField VAR_SEGUNDOSLPR;
    private JTextField VAR_TCP;
    private JTextField VAR_TCP2;
    private JTextField VAR_TIMERTIQUETE;
    private JTextField VAR_URLS;
    private JTextField VAR_URLcam1;
    private JTextField VAR_URLcam2;
    /**
     * VAR_baseSQL through VAR_claveSQL, together with VAR_servidorSQL, feed conexion.configurar
     * directly in guardar.
     */
    private JTextField VAR_baseSQL;
    private JTextField VAR_camara1;
    private JTextField VAR_camara2;
    private JTextField VAR_clave;
    private JTextField VAR_claveSQL;
    /**
     * Written both to config.txt and to the consecutivos row with ID 1.
     */
    private JTextField VAR_consecutivo;
    private JTextField VAR_fueradelinea;
    private JTextField VAR_impresora;
    /**
     * Shown and loaded from index 9, but its typed text is never saved. guardar writes the licence
     * validation result into that slot instead.
     */
    private JTextField VAR_licencia;
    private JTextField VAR_limite;
    private JTextField VAR_linux;
    private JTextField VAR_minimizar;
    private JTextField VAR_minutosSalir;
    private JTextField VAR_placaSensor;
    private JTextField VAR_puerta1;
    private JTextField VAR_puerta2;
    private JTextField VAR_seguridad;
    private JTextField VAR_seguridad2;
    private JTextField VAR_sensor;
    private JTextField VAR_servidorSQL;
    private JTextField VAR_sinplaca;
    private JTextField VAR_texto1;
    private JTextField VAR_texto2;
    private JTextField VAR_texto3;
    private JTextField VAR_texto4;
    private JTextField VAR_tipo;
    private JTextField VAR_tipo2;
    private JTextField VAR_toleranciaPlacas;
    private JTextField VAR_usuarioSQL;
    private JTextField VAR_variableTime;
    /**
     * jButton1 and jButton3 both end in guardar. jButton2 only opens the explicacion window.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JLabel jLabel43;
    private JLabel jLabel44;
    private JLabel jLabel45;
    private JLabel jLabel46;
    private JLabel jLabel47;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    // End of variables declaration//GEN-END:variables
}
