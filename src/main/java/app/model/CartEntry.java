/*
 * Pairs a Product with a free-text note as one entry; the product has no setter, though its public
 * field can still be assigned, while the note changes through setNote.
 */
package app.model;

public class CartEntry {

    public Product product;
    public String note;

    public CartEntry() {}

    public CartEntry(Product p, String note, String tag, String quantity) {
        this.product = p;
        this.note = note;
    }

    public Product getProduct() {
        return product;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
