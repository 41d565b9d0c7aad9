/*
 * Holds one venue's details as given to the constructor: id, name, province, address, description,
 * image URL and coordinates. LocalContentActivity reads the text fields and the image URL to fill
 * its sheet, and passes the id to its back listener.
 */
package com.melsafen.wantyapp.experiences;

import java.io.Serializable;

/**
 * The venue of an experience, as getExperiences reads it. Serializable because it travels inside
 * an Experience.
 */
public class ExperiencesLocal implements Serializable {
    /**
     * Every field is a String, including the coordinates, so no number parsing happens in this
     * class.
     */
    private String id;
    private String name;
    private String provinceName;
    private String address;
    private String description;
    private String imageUrl;
    private String lat;
    private String lon;

    public ExperiencesLocal(String idLocal, String nameLocal, String provinceName, String address,
                            String descriptionLocal, String imageUrlLocal, String lat, String lon) {
        this.id = idLocal;
        this.name = nameLocal;
        this.provinceName = provinceName;
        this.address = address;
        this.description = descriptionLocal;
        this.imageUrl = imageUrlLocal;
        this.lat = lat;
        this.lon = lon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
