/*
 * Maps the service's JSON. lives holds LivesData entries whose temperature and weather stay
 * strings as sent, and lives is null when the key is missing.
 */
package com.garsalio.ny.entity;

import java.util.List;

/** The live weather answer of the weather service: lives[0] is the place asked for. */
public class LiveWeather {
    private List<LivesData> lives;

    public List<LivesData> getLives() {
        return lives;
    }

    public static class LivesData {
        private String temperature;
        private String weather;

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }
    }
}
