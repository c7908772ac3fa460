/*
 * Nested holders for the geocode answer: a list of results, each with a list of address
 * components, of which only the short name is kept. Field names keep the underscores of the
 * answer's keys.
 */
package com.zenbenor.icon.bean;

import java.util.List;

/** The geocode answer: results, each with its address components. */
public class CityNameBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {
            private String short_name;

            public String getShort_name() {
                return short_name;
            }
        }
    }
}
