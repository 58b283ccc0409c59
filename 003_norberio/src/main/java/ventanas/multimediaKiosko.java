/*
 * Builds a full-screen Swing kiosk window that loops a video through the Java Media Framework
 * (JMF) above a status label, and saves any code typed into a text field when Enter is pressed. A
 * daemon thread ticks about every 100 ms and advances counters. When a counter expires, it queues
 * desactivarMueble on the event thread, which blacks out the screen and stops the player: once
 * after startup, and once after each greeting begun by inicioVideoR with "Si". activarMueble,
 * ReproducirVideo and detenerVideo share one mediaPlayer and its visual component. Each
 * replacement or stop removes the component and closes the old player, so at most one exists at a
 * time. The display methods return at once while the window is not visible.
 */
package ventanas;

import norberio.funciones;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import static javax.swing.GroupLayout.DEFAULT_SIZE;
import static javax.swing.GroupLayout.PREFERRED_SIZE;

public class multimediaKiosko extends javax.swing.JFrame {
    /**
     * Size given to the video component and panel: screen width minus 20 and height minus 100,
     * e.g. 1900 x 980 on a 1920 x 1080 screen; recomputed whenever the window state changes.
     */
    int anchoVideo = 0;
    int altoVideo = 0;
    java.awt.Container contentPane;
    public multimediaKiosko() {
        // FG must exist before the first file read here and before any Enter key writes a code.
        FG = new funciones();
        String fichero = FG.leerFichero("fullstream.txt");
        // setUndecorated must run before the frame becomes displayable, so the file is read and
        // the flag applied before pack() in initComponents.
        if ("true".equals(fichero)) this.setUndecorated(true);
        
        setExtendedState(Frame.MAXIMIZED_BOTH);
        initComponents();
        
        Toolkit toolkit=Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        anchoVideo = screenSize.width-20;
        altoVideo = screenSize.height-100;
        contentPane =  this.getContentPane();
        contentPane.setBackground(java.awt.Color.BLACK);
        videoPanel.setVisible(false);
        
        
       try	{
            // Register the JFFMPEG video decoder if it is available
            String JFFMPEG_VIDEO = "net.sourceforge.jffmpeg.VideoDecoder";
            // Loading the decoder by name via Class.forName needs no compile-time dependency; if
            // the class or JMF call fails, the exception is swallowed and playback relies on the
            // codecs JMF already has.
            decodificadorVideo = (javax.media.Codec)Class.forName( JFFMPEG_VIDEO ).newInstance();
            // Passing null to getSupportedOutputFormats asks for the outputs for any input, so
            // every format the decoder handles is registered as a CODEC plug-in.
            javax.media.PlugInManager.addPlugIn(JFFMPEG_VIDEO, decodificadorVideo.getSupportedInputFormats(), decodificadorVideo.getSupportedOutputFormats( null), javax.media.PlugInManager.CODEC );
      } catch( Exception e ) {
      }
        
       
        timer = new Thread(new temporizador());
        // A daemon: once the screen is closed it does not keep the program running.
        timer.setDaemon(true);
        timer.start();
        // The loop in temporizador catches InterruptedException and keeps going, so this interrupt
        // cuts short at most one sleep and does not stop the thread.
        timer.interrupt();
        
        this.contentPane.setBackground(java.awt.Color.white);
         videoPanel.setVisible(true); 
        
        videoPanel.setPreferredSize(new java.awt.Dimension(anchoVideo, altoVideo));
        INFO.setPreferredSize(new java.awt.Dimension(anchoVideo, 60));
        ReproducirVideo("kiosco1.mpg");
        
        
        
        //SE CAMBIA EL ICONO
        try{ this.setIconImage(new ImageIcon(getClass().getResource("../ventanas/barreras.png")).getImage()); 
        }catch (Exception ex){System.out.println("No soporta icon");}
        
        inputTexto.requestFocus();
         
        
    }
    

    public static void main(String args[]) {
        // The window is built and shown on the Swing event thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new multimediaKiosko().setVisible(true);
            }
        });
    }

    private void initComponents() {

        videoPanel = new JPanel();
        INFO = new JLabel();
        inputTexto = new JTextField();
        inputTexto2 = new JTextField();

        // DISPOSE_ON_CLOSE routes closing through the overridden dispose, which stops the player
        // first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        GroupLayout videoPanelLayout = new GroupLayout(videoPanel);
        videoPanel.setLayout(videoPanelLayout);
        videoPanelLayout.setHorizontalGroup(
            videoPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        videoPanelLayout.setVerticalGroup(
            videoPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 434, Short.MAX_VALUE)
        );

        INFO.setFont(new java.awt.Font("Arial", 0, 28));
        INFO.setForeground(new java.awt.Color(51, 255, 51));
        INFO.setHorizontalAlignment(SwingConstants.CENTER);
        INFO.setText("Iniciando Sistema");
        INFO.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                INFOMouseClicked(evt);
            }
        });

        inputTexto.setForeground(new java.awt.Color(255, 255, 255));
        inputTexto.setText("");
        inputTexto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                inputTextoMouseClicked(evt);
            }
        });
        inputTexto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                inputTextoKeyReleased(evt);
            }
        });

        inputTexto2.setForeground(new java.awt.Color(255, 255, 255));
        inputTexto2.setText("333");
        inputTexto2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                inputTexto2MouseClicked(evt);
            }
        });
        inputTexto2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                inputTexto2KeyReleased(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally INFO spans the full width, while the video panel and the row of two
        // 54-pixel fields sit inside container gaps; the stretchable gap between the fields pushes
        // them to the left and right edges.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(INFO, Alignment.TRAILING, DEFAULT_SIZE, 984, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(videoPanel, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(inputTexto, PREFERRED_SIZE, 54, PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(inputTexto2, PREFERRED_SIZE, 54, PREFERRED_SIZE))))
                ).addContainerGap())
        );
        // Vertically the order is video panel at its preferred height, then INFO at 47 pixels,
        // then the two fields side by side; the video panel's preferred size set in the
        // constructor therefore decides how tall the top area is.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(videoPanel, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(INFO, PREFERRED_SIZE, 47, PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(inputTexto, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE)
                    .addComponent(inputTexto2, PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private void formMouseClicked(MouseEvent evt) {
    }

    private void INFOMouseClicked(MouseEvent evt) {
        
    }

    private void inputTextoKeyReleased(java.awt.event.KeyEvent evt) {
        // Only Enter triggers a save, so every key before it just builds up the code in the field.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            
            String codigo = inputTexto.getText();
            System.out.println("Ticket leido con el codigo" +" "+codigo);
            // The whole field text is handed to funciones for codigo.txt; an empty field is
            // written as an empty code.
            FG.escribirArchivo(codigo, "codigo.txt", false);
            
            // Clearing the field means the next code does not get appended to the previous one.
            this.inputTexto.setText("");                   
           
           
           
        }

    }

    private void inputTextoMouseClicked(MouseEvent evt) {
        // Clicking the left field minimizes the window; clicking the right field restores it to
        // maximized.
        setExtendedState(Frame.ICONIFIED);
    }

    /**
     * Uses the same formula as the constructor, so after any minimize, restore or maximize the
     * panel and label get preferred sizes derived from the current screen size.
     */
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
       
        Toolkit toolkit=Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        anchoVideo = screenSize.width-20;
        altoVideo = screenSize.height-100;
        videoPanel.setPreferredSize(new java.awt.Dimension(anchoVideo, altoVideo));
        INFO.setPreferredSize(new java.awt.Dimension(anchoVideo, 60));
        
       
       
    }

    private void inputTexto2MouseClicked(MouseEvent evt) {
        setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    private void inputTexto2KeyReleased(java.awt.event.KeyEvent evt) {
    }
    
    public int apertura = 0;
    funciones FG;
    /**
     * With PS equal to "Si", apertura goes from 0 to 1, which starts the countdown in
     * temporizador; any other value leaves apertura as it was.
     */
    public void inicioVideoR(String URL,String txt,String PS){
     
        if("Si".equals(PS)){
            apertura = 1;
        }
       activarMueble(URL,txt);
       
    }
    
    public int contadorFoco = 0;
    /**
     * Runs one tick about every 100 ms plus the work in the tick; all three counters below are
     * measured in these ticks.
     */
    private class temporizador implements Runnable {
        @Override
        public void run() {
            for(;;)
            try {
                try {
                    // Counts ticks 1 to 95; on the 96th tick (about 9.6 s) the value 95 triggers
                    // one blackout and jumps to 200, which matches neither branch, so this never
                    // fires again.
                    if(tiempoInicioApp<=94)tiempoInicioApp++;
                    else if(tiempoInicioApp == 95){
                             tiempoInicioApp = 200;
                           
                        // Swing and the player are only touched on the event thread.
                        EventQueue.invokeLater(() -> desactivarMueble(""));
                            
                    }
                    //TIEMPOS PARA PONER EN MODO MUEBLE DESPUES  DEL HOLA CLIENTE
                    if(apertura<=130 && apertura >0)apertura++; 
                    else if(apertura == 131)
                    {
                        EventQueue.invokeLater(() -> desactivarMueble(""));
                   
                        apertura = 0;
                    }
                    
                    
                    // Periodically give the focus back to the code input
                    contadorFoco++;
                    // After the first refocus at tick 20, the reset to 1 means each later refocus
                    // comes every 19 ticks, about 1.9 s apart.
                    if(contadorFoco>=20){
                        contadorFoco = 1;
                        inputTexto.requestFocus();
                        
                    }
                    
                    
                    
                    
                } catch (Exception e) {
                }
                // The sleep sits outside the inner try, so an exception in the tick body cannot
                // skip it and turn the loop into a busy spin.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                
            }
        }    
}

    
    /**
     * tipo is passed straight to ReproducirVideo as a file path, and an empty textoMueble leaves
     * INFO's visibility and text as they were.
     */
    public void activarMueble(String tipo,String textoMueble){
       
        if(!this.isVisible())return;
        
        this.contentPane.setBackground(java.awt.Color.white);
         inputTexto.setBackground(java.awt.Color.white);
        // The text color matches the white background, so typed codes do not show on screen.
        inputTexto.setForeground(Color.white);
        
        inputTexto2.setBackground(java.awt.Color.white);
        inputTexto2.setForeground(java.awt.Color.white);
        videoPanel.setVisible(true); 
        this.ReproducirVideo(tipo);
        // Only a non-empty text shows INFO and replaces its text.
        if("".equals(textoMueble)){}else {
            this.INFO.setVisible(true);
            this.INFO.setText(textoMueble);
        }
        
    }
    
    /**
     * Shows a message in the status label without touching the video; calls are ignored while the
     * window is hidden.
     */
    public void INFO(String MENSAJE){
        if(!this.isVisible())return;
        
        
        this.INFO.setVisible(true);
        this.INFO.setText(MENSAJE);
        
    }
    
    /**
     * Reverses activarMueble: the background and both fields turn black, the video panel and label
     * are hidden, and the player is stopped and closed.
     */
    public void desactivarMueble(String tipo){
        if(!this.isVisible())return;
        this.contentPane.setBackground(java.awt.Color.black);
                
        inputTexto.setBackground(java.awt.Color.black);
        inputTexto.setForeground(java.awt.Color.black);
        inputTexto2.setBackground(java.awt.Color.black);
        inputTexto2.setForeground(java.awt.Color.black);
        videoPanel.setVisible(false); 
        INFO.setVisible(false);
        detenerVideo();
    }
    
    Thread timer;
    int tiempoInicioApp = 0;
    int efecto = 1;
    /**
     * When true, ReproducirVideo builds no new player and only re-adds the existing video
     * component to the panel.
     */
    public boolean inicio = false;

    public boolean ejecutoInicio = false;
    

    javax.media.Player mediaPlayer;
    Component componenteVideo;
    Component controles;
    javax.media.MediaLocator localizador;
    javax.media.Codec decodificadorVideo;
    
    /**
     * url1 is turned into a URL by prefixing "file:", so a relative name such as "kiosco1.mpg"
     * resolves against the working directory; any failure while opening or starting the media is
     * printed and leaves the panel without video.
     */
    public void ReproducirVideo(String url1){
        if(!this.isVisible())return;
        if(inicio==false){
            inicio = false;
            try {
               
                // The old player is stopped and closed (close also releases its resources), and its
                // component removed, before a new one is created, so only one player exists at a time.
                if(mediaPlayer != null){
                    if(componenteVideo != null)videoPanel.remove(componenteVideo);
                    mediaPlayer.stop();
                    mediaPlayer.close();
                    mediaPlayer = null;
                    componenteVideo = null;
                    localizador = null;    
                }
                localizador = new javax.media.MediaLocator(new java.net.URL("file:"+url1));
                // createRealizedPlayer blocks until the player is realized, which is needed before
                // getVisualComponent can return the video component.
                mediaPlayer = javax.media.Manager.createRealizedPlayer(localizador);
                
                componenteVideo = mediaPlayer.getVisualComponent();
                // Audio-only media has no visual component, so playback can start without anything
                // being added to the panel.
                if( componenteVideo != null ){
                    componenteVideo.setSize(anchoVideo,altoVideo);
                    componenteVideo.setVisible(true);
                    videoPanel.add("Center", componenteVideo);
                }
               
                        mediaPlayer.start();
                        // updateUI refreshes the panel so the newly added component is laid out
                        // and painted.
                        videoPanel.updateUI();
                        mediaPlayer.addControllerListener( new javax.media.ControllerListener(){
                        @Override
                        public void controllerUpdate(javax.media.ControllerEvent ce) {
                            // On end of media the player rewinds to zero and starts again, so each
                            // video loops until it is stopped or replaced.
                            if( ce instanceof javax.media.EndOfMediaEvent ) {
                                mediaPlayer.setMediaTime( new javax.media.Time(0) );
                                mediaPlayer.start();
                            }
                        }
                        });
              } catch(Exception ex) {
                 System.out.println("Error paso por aqui");
                System.out.println("Error reproduciendo este video "+url1);
                System.out.println(ex.getLocalizedMessage());
                ex.printStackTrace();
              }
        }else{
            if(componenteVideo != null )videoPanel.add("Center", componenteVideo);
        }
            
    }
    
    /**
     * Closing the screen also closes its player.
     */
    @Override
    public void dispose() {
        // detenerVideo runs first, while the window is still showing, because it does nothing once
        // isVisible is false.
        detenerVideo();
        super.dispose();
    }

    public void maximizar(){
        // The window is shown before the maximized state is applied.
        this.setVisible(true);                
        setExtendedState(Frame.MAXIMIZED_BOTH);
    }
    
    /**
     * Nulling the fields after close means a later ReproducirVideo or detenerVideo will not touch
     * the closed player; any exception is printed and the fields may then keep their old values.
     */
    public void detenerVideo(){
        if(!this.isVisible())return;
        try {
               
                if(mediaPlayer != null){
                    if(componenteVideo != null)videoPanel.remove(componenteVideo);
                    mediaPlayer.stop();
                    mediaPlayer.close();
                    mediaPlayer = null;
                    componenteVideo = null;
                    localizador = null;    
                }
                                
              } catch(Exception ex) {
                 System.out.println("Error limpiando memoria");
               } 
    }
    
    // Variables declaration - do not modify
    private javax.swing.JLabel INFO;
    private javax.swing.JTextField inputTexto;
    private javax.swing.JTextField inputTexto2;
    
    private javax.swing.JPanel videoPanel;
    // End of variables declaration
}
