/*
 * Records kiosk state by updating the single row with id 1 of the kiosko table, changing columns
 * such as video, mensaje, loopc, camara and foto. defVar must run first, because it creates the
 * conexion object and hands it the database name, user, password and server. Each update method
 * then opens its own connection through that object, runs one prepared UPDATE and closes the
 * connection in finally. Failures are only printed, so callers learn nothing except from
 * tomarFoto's boolean.
 */
package ventanas;

import BD.conexion;

import norberio.funciones;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class multimedia {
    funciones fg;
    public PreparedStatement guardarStmt;
    public ResultSet rs;
    /**
     * Connection used by the current call. Each update method opens a new one and closes it before
     * returning.
     */
    public Connection c;
    conexion con;
    
    String VAR_baseSQL = "";
    String VAR_usuarioSQL  = "";
    String VAR_claveSQL = "";
    
    String sql ="";
    String VAR_servidorSQL = "";
    
    /**
     * Because it is declared void, this is an ordinary method rather than a constructor, so the
     * implicit constructor leaves fg and con null until defVar runs.
     */
    public void multimedia (){}
    
    /**
     * Without this call con stays null, and every update throws a NullPointerException inside its
     * try, which is only printed.
     */
    public void defVar (String base, String usuario, String clave, String servidor){
        fg = new funciones();
        con = new conexion();
        VAR_baseSQL = base;
        VAR_usuarioSQL  = usuario;
        VAR_claveSQL = clave;  
        VAR_servidorSQL = servidor;
        con.configurar(VAR_baseSQL, VAR_usuarioSQL, VAR_claveSQL, VAR_servidorSQL);
    }

    /**
     * Writes the given video and message and always sets loopc to 'Si'.
     */
    public void activarMueble (String video, String Mensaje){
        System.out.println("Mueble actiado");
      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set video = ?, mensaje = ?, loopc = 'Si' where id = 1 ";    
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, video);
            guardarStmt.setString(2, Mensaje);
            guardarStmt.executeUpdate();

       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          // Close errors are ignored. If the connection could not be opened, c is null or still
          // holds an earlier call's connection, and close is attempted on that.
          try { c.close(); } catch (Exception E) { }
        }
    }
    
    /**
     * Changes only the video column. The tipo argument is not read, and mensaje and loopc keep
     * their values.
     */
    public void desactivarMueble (String tipo){
      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set video ='no' where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.executeUpdate();

       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
    }
    
    /**
     * Same columns as activarMueble, but loopc takes the caller's sensor value instead of the
     * fixed 'Si'.
     */
    public void inicioVideoR (String Video, String texto, String sensor){
       try{
            c = con.establecerConexion();
            sql=
            " update kiosko set video = ?, mensaje = ?, loopc = ? where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, Video);
            guardarStmt.setString(2, texto);
            guardarStmt.setString(3, sensor);
            guardarStmt.executeUpdate();

       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
    }
    
    public void detenerCamara(){
      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set camara = 'stop' where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.executeUpdate();

       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
      
    }
    
    public void iniciarWebCam(){

      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set camara = 'star' where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.executeUpdate();
       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
     
    }

    /**
     * Returns whether the photo's path was stored in the row.
     */
    public boolean tomarFoto(String url){
        
      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set foto = ? where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, url);
            guardarStmt.executeUpdate();
       }
    
        catch (Exception E){
          E.printStackTrace();
          // The return value is held while finally closes the connection, then false reaches the
          // caller.
          return false;
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
        
        // Still true when no row has id 1, because the update count from executeUpdate is not
        // checked.
        return true;
         
    }
    
    /**
     * Replaces only the message, leaving video, loopc and camara as they were.
     */
    public void INFO(String Mensaje){
      try{
            c = con.establecerConexion();
            sql=
            " update kiosko set mensaje = ? where id = 1 ";   
            guardarStmt = c.prepareStatement(sql);
            guardarStmt.setString(1, Mensaje);
            guardarStmt.executeUpdate();
       }
    
        catch (Exception E){
          E.printStackTrace();
        }
        finally {
          try { c.close(); } catch (Exception E) { }
        }
    }
    
}
