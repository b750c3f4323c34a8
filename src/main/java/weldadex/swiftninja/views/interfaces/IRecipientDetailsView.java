/*
 * Adds nothing to IBaseView; it only names the recipient details screen's view.
 */
package weldadex.swiftninja.views.interfaces;

public interface IRecipientDetailsView extends IBaseView {
}
