/*
 * Four string fields with Lombok getters and setters and the default constructor.
 */
package com.bravaren.cptranslationsutil.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TestVegetables {
    private String brusselsSprouts;
    private String celery;
    private String asparagus;
    private String zucchini;
}
