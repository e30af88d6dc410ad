package app.model;

public class OrderRecord {

    /**
     * Money values such as total, tax, discount and shipping are strings, so any arithmetic needs
     * parsing first, and nothing here checks their format.
     */
    public String address, phone, city, state, zip, country, date,
            total, status, notes, paymentMethod, discount,
            tax, shipping, tracking;

    /**
     * Boxed Booleans start as null, not false; getPaid, getDelivered and getCancelled return null
     * until set, and unboxing that throws NullPointerException.
     */
    public Boolean paid, delivered, cancelled;

    public OrderRecord() {
    }

    public void setPaid(Boolean paid) {

        this.paid = paid;
    }

    public void setAddress(String address) {

        this.address = address;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Unlike the other setters this returns the record, so calls can be chained, e.g. new
     * OrderRecord().setNotes(text).
     */
    public OrderRecord setNotes(String notes) {
        this.notes = notes;
        return this;
    }

    public void setShipping(String shipping) {

        this.shipping = shipping;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getCancelled() {

        return cancelled;
    }

    public String getCity() {

        return city;
    }

    public String getPhone() {

        return phone;
    }

    public String getState() {

        return state;
    }

    public Boolean getDelivered() {

        return delivered;
    }

    public String getTax() {

        return tax;
    }

    public String getTracking() {
        return tracking;
    }

    public String getDiscount() {

        return discount;
    }

    public Boolean getPaid() {
        return paid;
    }

    public String getAddress() {
        return address;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getNotes() {

        return notes;
    }

    public String getShipping() {
        return shipping;
    }

    public String getZip() {
        return zip;
    }

    public String getDate() {
        return date;
    }

    public String getCountry() {

        return country;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
