/*
 * Prints an entry ticket to a named printer. imprimir parses an '_#_'-separated layout string into
 * the instance fields, finds the printer by name, sets up a page with equal margins and hands a
 * MiPrintable to a PrinterJob. The inner MiPrintable reads those same fields (margin, logo size
 * and position, type flag) when the print system calls back, so they must be set before job.print
 * runs. Page 0 draws, from top to bottom, the logo, the ticket data, a legal text, a Code128
 * barcode and a service schedule.
 */
package norberio;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;

public class impresora {
    
    /**
     * Used to log failures and to resize the logo inside MiPrintable.
     */
    public funciones FG;
    
    //Configuración
    public int      margen      = 1;
    /**
     * These defaults apply only until imprimir overwrites them from the config string; MiPrintable
     * reads them directly.
     */
    public int      logoW       = 160;
    public int      logoH       = 35;
    public int      logoT       = 5;
    public int      logoL       = 10;
    /**
     * 1 draws the vehicle-type text beside the plate; any other value hides it.
     */
    public int MostrarTipo      = 1;
    String texto1D              = "";
    String horarioD             = "";
    
    PrinterJob job;
    PrintService myPrintService;
    PageFormat pf;
    Paper paper;
    
    public impresora() {
        
        FG = new funciones();
                
    }   
    
    /**
     * VAR_CONFIGIMPRESORA needs at least 8 '_#_'-separated fields, and the first six must be
     * integers; a short or non-numeric string throws, so only a log entry results and nothing
     * prints. With Demo true the ticket arguments are ignored and MiPrintable's sample values are
     * printed.
     */
    public void imprimir(String impresora1, String VAR_CONFIGIMPRESORA, Boolean Demo, String fechaO, String TicketO, String operadorO, String placaO, String tipoO, String codeBarrasO){
    
        try {

            //extraemos configuración de impresion
            String[] configPrinter =    VAR_CONFIGIMPRESORA.split("_#_");
                     margen        =    Integer.parseInt(configPrinter[0]);
                     logoW         =    Integer.parseInt(configPrinter[1]);
                     logoH         =    Integer.parseInt(configPrinter[2]);
                     logoT         =    Integer.parseInt(configPrinter[3]);
                     logoL         =    Integer.parseInt(configPrinter[4]);
                     MostrarTipo   =    Integer.parseInt(configPrinter[5]);
                     texto1D       =    configPrinter[6];
                     horarioD      =    configPrinter[7];
            
            job                        =    PrinterJob.getPrinterJob();
            myPrintService             =    findPrintService(impresora1);                        
            pf                         =    job.defaultPage();            
            // A fresh Paper keeps Java's default size, so only the imageable area is customised
            // here.
            paper                      =    new java.awt.print.Paper();
                       
            // Margen de la hoja
            double margin   =   margen;
            
            
            // Example: with the default 612x792-point paper and margen 1, the area starts at (1,1)
            // and is 610x790.
            paper.setImageableArea(margin, margin,paper.getWidth()- margin * 2,paper.getHeight() - margin * 2);
                        
        // Custom paper
        pf.setPaper(paper); 

        // Create Printable instance
        if(Demo){
            // The demo constructor supplies only the two configured texts; date, ticket, operator,
            // plate, type and barcode keep their sample defaults.
            job.setPrintable(new MiPrintable(texto1D, horarioD),pf);
        }else{
                job.setPrintable(new MiPrintable(fechaO,TicketO,operadorO,placaO,tipoO,texto1D,codeBarrasO,horarioD),pf);                    
                }

        // impresora
        job.setPrintService(myPrintService);

        // Print job
        job.print();

       } catch (Exception e) {
           
              e.printStackTrace();                              
              FG.LOG("Error imprimiendo");
              
       }
    
    }
   
    // impresora
    private PrintService findPrintService( String printerName ) {
        // Lists every service the platform reports, with no flavor or attribute filter.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices( null, null );
        for( PrintService printService : printServices ) {
            // The match is exact and case-sensitive, and only the service name is trimmed, not the
            // requested name.
            if( printService.getName().trim().equals( printerName ) ) {
                return printService;
            }
        }
        // With no match this returns null, which imprimir passes straight to setPrintService.
        return null;
    }

    /**
     * Renders one ticket page. The print system may call print more than once for the same page,
     * so each call rebuilds the layout from top and left.
     */
    class MiPrintable implements Printable {                
               
        private BufferedImage img = null;
        
        public  int top         = 0;
        public  int left        = 0;        
        /**
         * Base line step: text lines advance by con minus an offset, for example 11 points for
         * header lines and 10 for paragraph lines.
         */
        public  int con         = 15;
        public  String fecha    = "2019-11-02 07:23:00";
        public  String Ticket   = "1233";
        public  String operador = "Dispensador 1";
        public  String placa    = "AAA111";
        public  String tipo     = "(Automovil)";
        public  String texto1   = "El parqueadero no responde por objetos de valor@_dejados dentro del vehículo, tampoco responde por@_eventos externos o fortuitos como terremoto, asonada,@_terrorismo, etc. Deberá conservar este tiquete para la @_entrega de su vehículo; si pierde el tiquete deberá @_presentar la tarjeta de propiedad y copia de la cédula de @_la persona que retira el vehículo";
        public  String codeBarras   = "1576395514";
        public  String Horario      = "Horario de Servicio@_24 Horas(Domingo a Domingo)@_Poliza de Seguros Sura # 1392382@_Vigencia Hasta 2017-10-10@_Reclamaciones Teléfono: 555010 ";
        
        public int print( Graphics g, PageFormat pf, int pageIndex ) {
                        
            // Only page 0 exists; returning NO_SUCH_PAGE for later indexes ends the job after one
            // page.
            if ( pageIndex == 0 ) {

                try {

                    try {

                        // Loaded from the working directory on each call; a read failure is only
                        // reported on stdout, and img keeps its previous value.
                        img = ImageIO.read(new File("logo.jpg"));

                    }catch (Exception ex) {
                              
                             System.out.println("No se pudo leer la imagen");
                             
                    }
                    
                    //reescalamos el logo y lo subimos a donde indica el llamado                                   
                    img     = FG.resize(img,logoW,logoH);                
                    // Coordinates are used as given, with no translation to the imageable origin,
                    // so logoL and logoT place the logo regardless of the margin.
                    g.drawImage(img, logoL, logoT, null);                    
                    
                    //Texto superior                    
                    top     = logoH+margen+8;
                    left    = margen;
                    // Example with margen 1, logoH 35 and con 15: the date baseline is 35+1+8+15+7
                    // = 66, then the ticket line is at 77, the operator at 88 and the plate row at
                    // 103.
                    top     = top+con+7;
                    
                    g.setFont(new Font("Arial", Font.PLAIN, 10));
                    g.drawString("Fecha Ingreso: "+fecha, left, top);
                    
                    top     = top+con-4;                    
                    g.drawString("Número Ticket: "+Ticket, left, top);
                    
                    top     = top+con-4;
                    g.drawString("Generado por: "+operador, left, top);
                    
                    //Cuadro Placa                    
                    top     = top+con;
                    
                    // An empty plate shows the ticket number as the code instead, in a smaller
                    // bold font.
                    if(!"".equals(placa)){
                        
                        g.drawString("Placa: ", left, top+8);
                        
                        g.setFont(new Font("Arial", Font.BOLD, 18));                                
                        g.drawString(placa, left+40, top+8);
                        
                    }else{
                                                
                        g.drawString("Código: ", left, top+8);
                        
                        g.setFont(new Font("Arial", Font.BOLD, 12));                                
                        g.drawString(Ticket, left+40, top+8);
                        
                    }
                    
                    
                    // The type text shares the plate row, at x left+115 and baseline top+6.
                    if(MostrarTipo == 1){                        
                        g.setFont(new Font("Arial", Font.PLAIN, 12));                                
                        g.drawString(tipo, left+115, top+6);
                    }
                    
                    //Texto Normal
                    top     = top+con+10;
                    // '@_' marks line breaks in the configured texts; each piece is drawn on its
                    // own line, 10 points below the previous one.
                    String s[]    = texto1.split("@_");
                                        
                    g.setFont(new Font("Arial", Font.PLAIN, 8));
                    
                    for (int a=0; a < s.length; a++) {
                        g.drawString(s[a] , left, top);
                        top     = top+con-5;
                    }
                    
                    //barras
                    Barcode barc=null;
                    
                    try{
                        // Code128 encodes codeBarras as given; with text drawing turned off, the
                        // number appears on the ticket only through the header lines.
                        barc=BarcodeFactory.createCode128(codeBarras);
                    }catch(Exception E){
                        E.printStackTrace();
                    }
                    
                    // A code that Code128 rejects leaves no barcode; the schedule is still drawn.
                    if (barc != null) {
                    barc.setDrawingText(false);
                    barc.setBarHeight(30);
                    barc.setBarWidth(1);                      
                    
                    Graphics2D g2 = (Graphics2D) g;
                               // The barcode is drawn at x 0, ignoring left and the margin, with
                               // its top at the current line position.
                               barc.draw(g2, 0, top);
                    }
                    
                    
                    //Horario Servicio
                    top     = top+con+30;
                    
                     // The 45-point jump before this (con+30) leaves room for the 30-point barcode
                     // height below the paragraph.
                     String s2[]  = Horario.split("@_");
                                        
                    g.setFont(new Font("Arial", Font.PLAIN, 8));
                    
                    for (int a=0; a < s2.length; a++) {
                        g.drawString(s2[a] , left, top);
                        top     = top+con-5;
                    }                    

                     g.setFont(new Font("Arial", Font.PLAIN, 8));                    
                    top     = top+con-5;
                    g.drawString("© Ejemplo Soluciones Ltda ", left+38, top);
                    
                    top     = top+con-5;
                    g.drawString("Automatización de Parqueaderos", left+28, top);

                } catch (Exception e) {
                    
                    e.printStackTrace();                  
                }
                // PAGE_EXISTS is returned even when drawing threw, so a partly drawn ticket still
                // prints.
                return PAGE_EXISTS;
            } else {
                return NO_SUCH_PAGE;
            }
        }        
    
        /**
         * Full constructor used for real tickets; every displayed field comes from the caller.
         */
        public MiPrintable(String fechaO, String TicketO, String operadorO, String placaO, String tipoO, String texto1O, String codeBarrasO, String HorarioO) {   
            
            fecha       = fechaO;
            Ticket      = TicketO;
            operador    = operadorO;
            placa       = placaO;
            tipo        = tipoO;
            texto1      = texto1O;
            codeBarras  = codeBarrasO;
            Horario     = HorarioO;
            
        }
        
        public MiPrintable(String texto1O, String HorarioO) {   
            
            texto1      = texto1O;
            Horario     = HorarioO;
            
        }
    }
    
        
}
