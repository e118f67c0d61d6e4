package authmodel;

/**
 * Marks a host that shows ErrorDialogFragment dialogs (SmsAuthActivity); the dialogs need nothing
 * from it beyond being added to its fragment manager.
 */
public interface DialogListener {
}
