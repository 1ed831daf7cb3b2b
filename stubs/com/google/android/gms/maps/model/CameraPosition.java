// Stand-in for Google Play services' CameraPosition: where the map camera looks; these machines
// have no Play services.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    // A builder that starts from camera.
    public static Builder builder(CameraPosition camera) {
        return new Builder(camera);
    }

    public static final class Builder {
        private CameraPosition camera;

        private Builder(CameraPosition camera) {
            this.camera = camera;
        }

        public Builder bearing(float bearing) {
            camera = new CameraPosition(camera.target, camera.zoom, camera.tilt, bearing);
            return this;
        }

        public Builder zoom(float zoom) {
            camera = new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
            return this;
        }

        public CameraPosition build() {
            return camera;
        }
    }
}
