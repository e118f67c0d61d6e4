/*
 * Implemented by the activity that hosts the guide pages; GuidePageFragment casts its activity to
 * this type.
 */
package guide;

/**
 * The user guide's host: gets the id of the guide button the user tapped (1 next, 2 register,
 * 3 log in).
 */
public interface GuideActionListener {
    void onGuideButtonClick(int buttonId);
}
