/*
 * Program entry point that creates one resetFrame and shows it.
 */
package reset;

public class RESET {

    public static void main(String[] args) {
       resetFrame frame = new resetFrame();
       frame.show(true);
    }   
}
