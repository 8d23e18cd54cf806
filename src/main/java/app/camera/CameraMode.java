/*
 * Lists the three camera modes; pages and the mode listener rely on their order.
 */
package app.camera;

public enum CameraMode {
    ID_CARD, 
    DOCUMENTS, 
    QR_CODE
}
