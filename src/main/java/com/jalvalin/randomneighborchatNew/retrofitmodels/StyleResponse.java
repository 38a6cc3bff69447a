/*
 * Response with a status and a list of styles. Each style has an id, a name, a coin cost and a
 * properties string.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import java.util.List;

public class StyleResponse {
    private String status;
    private List<Style> styles;

    /**
     * Fields keep the snake_case JSON names, while the getters expose camelCase names.
     */
    public static class Style {
        private int id;
        private String style_name;
        private int coin_cost;
        private String style_properties;

        public int getId() {
            return id;
        }

        public String getStyleName() {
            return style_name;
        }

        public int getCoinCost() {
            return coin_cost;
        }

        public String getStyleProperties() {
            return style_properties;
        }
    }

    public String getStatus() {
        return status;
    }

    public List<Style> getStyles() {
        return styles;
    }
}
