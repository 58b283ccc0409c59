/*
 * Shows a read-only, word-wrapped window explaining the comma-separated "Variables Adicionales"
 * config field: position 6 turns print-monitor logging on, and "Si" as the field's only value
 * makes the dispenser validate cards and tickets against the local database.
 */
package norberio;

/**
 * Explica el campo "Variables Adicionales" de la configuración.
 */
public class explicacion extends javax.swing.JFrame {

    public explicacion() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        // Closing disposes only this help window; the configuracion window that opened it keeps
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Variables Adicionales");

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(50);
        // Line wrap by words keeps the long explanation inside the 50-column area without
        // horizontal scrolling.
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(10);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setText("Variables Adicionales es una lista separada por comas.\n\n"
                + "- Posición 6 (ejemplo: No,No,No,No,No,Si): \"Si\" guarda en los registros (log) los mensajes del monitor de impresión.\n\n"
                + "- \"Si\" como único valor del campo: el dispensador (controladora general) valida tarjetas y tiquetes en la base de datos local en lugar del servidor.");
        jScrollPane1.setViewportView(jTextArea1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the width between the container gaps, starting at 480 px wide and
        // 200 px tall, and grows with the window up to Short.MAX_VALUE.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack sizes the frame to those preferred sizes, giving about 480 by 200 plus gaps and
        // borders.
        pack();
    }// </editor-fold>

    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration
}
