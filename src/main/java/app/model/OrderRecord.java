/*
 * Carries one order as a flat set of strings and boxed Booleans: customer contact, the products
 * and their quantities, money amounts, dates, notes and three status flags. Every field is public
 * and every setter only assigns, so writing a field directly has the same effect as calling its
 * setter. Products and quantities are each held as a single string, so how the items line up
 * between the two is decided by the code that fills them, not here.
 */
package app.model;

public class OrderRecord {

    /**
     * Money values such as total, subtotal, discount and deliveryCharges are strings, so any
     * arithmetic needs parsing first, and nothing here checks their format.
     */
    public String orderId, customerName, customerAddress, customerPhone, quantities, promoCode,
            products, subtotal, total, details, orderDate, discount,
            deliveryCharges, customerNotes, deliveryTime;

    /**
     * Boxed Booleans start as null, not false; getFastDelivery, getDelivered and getCompleted
     * return null until set, and unboxing that throws NullPointerException.
     */
    public Boolean fastDelivery, delivered, completed;

    /**
     * Leaves every field null with no defaults, so a record that is built here and never filled
     * returns null from each getter.
     */
    public OrderRecord() {
    }

    public void setFastDelivery(Boolean fastDelivery) {

        this.fastDelivery = fastDelivery;
    }

    public void setOrderId(String orderId) {

        this.orderId = orderId;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Unlike the other setters this returns the record, so calls can be chained, e.g. new
     * OrderRecord().setDetails(text).
     */
    public OrderRecord setDetails(String details) {
        this.details = details;
        return this;
    }

    public void setCustomerNotes(String customerNotes) {

        this.customerNotes = customerNotes;
    }

    /**
     * Replaces the whole quantities string; there is no way here to update a single item.
     */
    public void setQuantities(String quantities) {
        this.quantities = quantities;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public Boolean getCompleted() {

        return completed;
    }

    public String getCustomerAddress() {

        return customerAddress;
    }

    public String getCustomerName() {

        return customerName;
    }

    public String getCustomerPhone() {

        return customerPhone;
    }

    public Boolean getDelivered() {

        return delivered;
    }

    public String getDeliveryCharges() {

        return deliveryCharges;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDiscount() {

        return discount;
    }

    public Boolean getFastDelivery() {
        return fastDelivery;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns plain text, so sorting records by this value compares characters, not points in
     * time, unless the stored format happens to sort the same way.
     */
    public String getOrderDate() {
        return orderDate;
    }

    public String getDetails() {

        return details;
    }

    public String getCustomerNotes() {
        return customerNotes;
    }

    public String getQuantities() {
        return quantities;
    }

    public String getProducts() {
        return products;
    }

    public String getPromoCode() {

        return promoCode;
    }

    public String getSubtotal() {
        return subtotal;
    }

    /**
     * Returns the stored string unchanged; no total is computed here from subtotal, discount and
     * deliveryCharges, so keeping them consistent is up to whoever sets them.
     */
    public String getTotal() {
        return total;
    }

    /**
     * Accepts null, which puts the flag back to its unset state.
     */
    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
