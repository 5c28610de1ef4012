/*
 * Bundles a success flag with a HocSinhDTO into one mutable event object. Both values are set in
 * the constructor and can be replaced later through the setters, and neither value is checked for
 * null.
 */
package vn.veldara.ngochieu.scananswer.Model.EvenBus;

import vn.veldara.ngochieu.scananswer.DAO.HocSinhDTO;

public class HSItemEvent {
    private boolean success;
    private HocSinhDTO hocSinhDTO;

    public HSItemEvent(boolean success, HocSinhDTO hocSinhDTO) {
        this.success = success;
        this.hocSinhDTO = hocSinhDTO;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public HocSinhDTO getHocSinhDTO() {
        return hocSinhDTO;
    }

    public void setHocSinhDTO(HocSinhDTO hocSinhDTO) {
        this.hocSinhDTO = hocSinhDTO;
    }
}
