/*
 * Nested holders mirror the API answer so a JSON mapper can fill them through the setters; the
 * item list sits two levels down at data.data, and result or data stays null when the answer lacks
 * that key.
 */
package com.solvivex.wallpaper_project.entrty;

import java.util.ArrayList;

/**
 * The API answer: {"result":{"state":200},"data":{"data":[...items...]}}.
 */
public class ResultJson {
    private Result result;
    private Data data;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Request state: 200 ok, 204 no more data.
     */
    public static class Result {
        /**
         * Stays 0 when the answer carries no state.
         */
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Holder of the item list.
     */
    public static class Data {
        private ArrayList<ImageBean> data;

        public ArrayList<ImageBean> getData() {
            return data;
        }

        public void setData(ArrayList<ImageBean> data) {
            this.data = data;
        }
    }
}
