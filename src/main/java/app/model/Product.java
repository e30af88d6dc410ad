/*
 * Describes one catalogue product with text fields and two boxed availability flags. It implements
 * Serializable so that a whole instance can be put into a Bundle or an Intent extra. Every field
 * is a String or a Boolean, and both are serializable, so no extra handling is needed.
 */
package app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes copies serialized before that change fail to read back.
 */
public class Product implements Serializable {

    public String title, name, imageUrl, unit, categoryId, sku, brand;
    public Boolean available, inStock;

    public Boolean getAvailable() {
        return available;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Boolean getInStock() {
        return inStock;
    }

    public String getUnit() {
        return unit;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSku() {
        return sku;
    }

    public String getBrand() {
        return brand;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInStock(Boolean inStock) {
        this.inStock = inStock;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
