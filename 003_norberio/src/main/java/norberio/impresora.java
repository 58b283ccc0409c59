/*
 * Prints a parking ticket on a named printer. imprimir parses a "_#_"-separated printer
 * configuration into the margin, logo offsets, a show-type flag and two texts. It finds the print
 * service whose trimmed name matches, builds a Paper inset by the margin on every side, and hands
 * a MiPrintable to a PrinterJob. MiPrintable draws a single page from top to bottom by advancing a
 * running y coordinate. It reads margen, the logo geometry and MostrarTipo from the enclosing
 * instance, so the values set by imprimir shape the drawing. Demo mode keeps the sample ticket
 * values and uses only the configured texts.
 */
package norberio;

import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;

public class impresora {

public funciones FG;

/**
 * Page geometry in points, shared with MiPrintable. logoW and logoH stay fixed, and imprimir
 * overwrites the rest.
 */
public int margen=1,logoW=205,logoH=68,logoT=5,logoL=10,MostrarTipo=1; 
	public String red="";
	String texto1D="",horarioD="";

	PrinterJob job;
	PrintService myPrintService;
	PageFormat pf;
	Paper paper;

	public impresora(){
		FG=new funciones();		
	}
	
	public void imprimir(final String impresora1,final String VAR_CONFIGIMPRESORA,final Boolean Demo,final String fechaO,final String TicketO,final String operadorO,final String placaO,final String tipoO,final String codeBarrasO,final String textQR,final String textQRE){

			 try{

			 	// Fields 0 and 3 to 7 are read. Fewer than 8 fields, or a non-numeric number
			 	// field, throws into the catch below, which logs and prints nothing.
			 	final String configPrinter[] = VAR_CONFIGIMPRESORA.split("_#_");
			 	margen=Integer.parseInt(configPrinter[0]);
			 	logoT=Integer.parseInt(configPrinter[3]);
			 	logoL=Integer.parseInt(configPrinter[4]);
			 	MostrarTipo=Integer.parseInt(configPrinter[5]);
			 	texto1D=configPrinter[6];
			 	horarioD=configPrinter[7];

				job = PrinterJob.getPrinterJob();
				// Returns null when no installed service name matches.
				myPrintService = findPrintService(impresora1);
				pf = job.defaultPage();
				paper = new Paper();		   
				// Example with margen 1 on the default Letter Paper (612 x 792 points): the
				// imageable area starts at (1,1) and is 610 x 790.
				paper.setImageableArea(margen, margen, paper.getWidth() - 2.0 * margen, paper.getHeight() - 2.0 * margen);
				pf.setPaper(paper);
				if(Demo)
					job.setPrintable(new MiPrintable(texto1D,horarioD), pf);
				else
					job.setPrintable(new MiPrintable(fechaO,TicketO,operadorO,placaO,tipoO,texto1D,codeBarrasO,horarioD,textQR,textQRE), pf);

				job.setPrintService(myPrintService);
				job.print();           
			}catch (Exception e){e.printStackTrace();
				FG.LOG("Error imprimiendo");
			}
		}

	private PrintService findPrintService(String printerName)
	{
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printService : printServices)
		  {		
			// Only the service name is trimmed, and the comparison is exact and case-sensitive.
			if (printService.getName().trim().equals(printerName))
			 {
				return printService;
			  }
		  }
		return null;
	}

	class MiPrintable implements Printable {
		private BufferedImage img = null, imgQR = null;
		/**
		 * con is the base line step; body lines advance by con-4 (11) or con-5 (10) points.
		 */
		public int top = 0, left = 0, con = 15;
		public funciones FG2;
		/**
		 * Sample values kept by the demo constructor.
		 */
		public String fecha = "2019-11-02 07:23:00", Ticket = "1233", operador = "Dispensador 1", placa = "AAA111", tipo = "(Automovil)",
				texto1 = "El parqueadero no responde por objetos de valor@_dejados dentro del vehículo, tampoco responde por@_eventos externos o fortuitos como terremoto, asonada,@_terrorismo, etc. Deberá conservar este tiquete para la @_entrega de su vehículo; si pierde el tiquete deberá @_presentar la tarjeta de propiedad y copia de la cédula de @_la persona que retira el vehículo",
				codeBarras = "1576395514",
				Horario = "Horario de Servicio@_24 Horas(Domingo a Domingo)@_Poliza de Seguros Sura # 1392382@_Vigencia Hasta 2017-10-10@_Reclamaciones Teléfono: 555123 ",
				TextQR = "", TextQRE = "";

		/**
		 * Encodes data on a matrix 10 wider and 5 taller than the requested size, copies only its
		 * top-left width x height cells into an RGB image, and writes the image to IMG_PATH. If
		 * encoding throws, matrix stays null and the pixel loop ends in the outer catch, which
		 * logs.
		 */
		public void QR(String data, int qr_image_width, int qr_image_height,String IMAGE_FORMAT,String IMG_PATH) {
			try {
				BitMatrix matrix = null;
				Writer writer = new QRCodeWriter();
				try {
					matrix = writer.encode(data,com.google.zxing.BarcodeFormat.QR_CODE,
							qr_image_width + 10, qr_image_height + 5);
				}
				catch (com.google.zxing.WriterException e) {
					e.printStackTrace(System.err);
				}
				BufferedImage image = new BufferedImage(qr_image_width,
						qr_image_height, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < qr_image_height; y++) {
					for (int x = 0; x < qr_image_width; x++) {
						// A set module becomes black (0) and a clear one becomes white (0xFFFFFF).
						int grayValue = (matrix.get(x, y) ? 0 : 1) & 0xff;
						image.setRGB(x, y, (grayValue == 0 ? 0 : 0xFFFFFF));

					}
				}
				FileOutputStream qrCode = new FileOutputStream(IMG_PATH);
				ImageIO.write(image, IMAGE_FORMAT, qrCode);
				qrCode.close();
			} catch (Exception e) {
				e.printStackTrace();
				FG.LOG("Error generando QR");
			}
		}
		
		// constructor carrying the ticket data to print
		public MiPrintable(final String fechaO,final String TicketO,final String operadorO,final String placaO,final String tipoO,final String texto1O,final String codeBarrasO,final String HorarioO,final String textQR,final String textQRE) {

			fecha=fechaO;
			Ticket=TicketO;
			operador=operadorO;
			placa=placaO;
			tipo=tipoO;
			texto1=texto1O;
			codeBarras=codeBarrasO;
			Horario=HorarioO;		
			TextQR=textQR;
			TextQRE=textQRE;
		}

		// demo constructor: only the texts are given, the rest keeps the sample values
		public MiPrintable(final String texto1O,final String HorarioO) {
			texto1=texto1O;
			Horario=HorarioO;	
		}


		/**
		 * Only page 0 exists.
		 */
		public int print(Graphics g, PageFormat pf, int pageIndex) {
		  

		  if (pageIndex == 0) {
		   try{
		    //carga imagen del logo		    

		    try {
		   	 // If the read fails, img keeps its previous value (null on the first call) before
		   	 // being resized.
		   	 img = ImageIO.read(new File("logo.jpg"));	 

		    } catch (Exception ex) {   
				System.out.println("No se pudo leer la imagen");
		    }
					

			img = FG.resize(img,logoW,logoH);
		    //Fin carga imagen del logo

		    	g.drawImage(img, logoL, logoT, null);

		    // top is recomputed from scratch, so each call draws the same layout. With logoH 68
		    // and margen 1: 77, then 99 for the first line, then 110 and 121.
		    top = logoH + margen + 8;
		    left = margen;

		    top = top + con + 7;

		    
		    // The font is set again before each block because the plate block leaves a bold font
		    // active.
		    g.setFont(new Font("Arial", Font.PLAIN, 10));
		 	g.drawString("Fecha Ingreso: "+fecha,left,top);
		 	top=top+con-4;
		 	g.drawString("Número Ticket: "+Ticket,left,top);
		 	top=top+con-4;
		 	g.drawString("Generado por: "+operador,left,top);

		 	top= top+con;
		 	// With no plate, the ticket number is printed as the code in a smaller bold font.
		 	if(!"".equals(placa))
		 	{
		 		g.drawString("Placa: ",left,top+8);
		 		g.setFont(new Font("Arial", Font.BOLD, 18));
			 	g.drawString(placa,left+40,top+8);
		 	}
		 	else
		 	{
			    g.drawString("Código: ",left,top+8);
		 		g.setFont(new Font("Arial", Font.BOLD, 12));
			 	g.drawString(Ticket,left+40,top+8);
		 	}
		 	// The vehicle type goes to the right of the plate, 2 points above its baseline.
		 	if(MostrarTipo==1){
		 		g.setFont(new Font("Arial", Font.PLAIN, 12));
		 		g.drawString(tipo,left+115,top+6);
			}
			top=top+con+10;
			// "@_" separates printed lines, and each line moves down 10 points.
			String[] s = texto1.split("@_");
			g.setFont(new Font("Arial", Font.PLAIN, 8));			    

		    for (int a = 0; a < s.length; a++) {
		    	g.drawString(s[a],left,top);
		    	top = top + con - 5;
		    }

            Barcode barc = null;

			try
              {
                barc = BarcodeFactory.createCode128(codeBarras);
              }
              catch(Exception E)
              {
                E.printStackTrace();
              }
              // A code that Code128 rejects leaves no barcode; the rest of the ticket is still drawn.
              if (barc != null) {
              barc.setDrawingText(false);
              barc.setBarHeight(30);
              barc.setBarWidth(1);
              Graphics2D g2 = (Graphics2D)g;
              // The barcode is drawn at x 50 with its top edge at the current y. The next block
              // starts 45 points lower, leaving room for the 30-point bars.
              barc.draw(g2, 50, top);
              }
              top=top+con+30;

		    //Horario
			String[] s2 = Horario.split("@_");
			g.setFont(new Font("Arial", Font.PLAIN, 8));
		    for (int a = 0; a < s2.length; a++) {
		    	g.drawString(s2[a],left,top);
		    	top = top + con - 5;
		    }
		    

		  	g.setFont(new Font("Arial", Font.PLAIN, 8));
		  	top=top+con-5;
		  	g.drawString("© Ejemplo Sistemas Ltda ",left+38,top);
		  	top=top+con-5;
		  	g.drawString("Automatización de Parqueaderos",left+28,top);
		   } catch (Exception e) {
			    e.printStackTrace();
		   }
		   // PAGE_EXISTS is returned even when drawing threw, because the catch above swallows the
		   // exception.
		   return PAGE_EXISTS;
		  } else {
		   // La pagina no existe (pageIndex > 0) indicamos que ya no nos queda nada por pintar.
		   return NO_SUCH_PAGE;
		  }
		 }
		}
	 }
