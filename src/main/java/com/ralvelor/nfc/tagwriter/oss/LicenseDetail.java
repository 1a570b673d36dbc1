package com.ralvelor.nfc.tagwriter.oss;

public class LicenseDetail {

    /**
     * All five fields stay null until their setters are called.
     */
    private String copyright, project, developers, dependency, projectAndUrl;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public String getDependency() {
        return dependency;
    }

    public void setDependency(String dependency) {
        this.dependency = dependency;
    }

    public String getProjectAndUrl() {
        return projectAndUrl;
    }

    public void setProjectAndUrl(String projectAndUrl) {
        this.projectAndUrl = projectAndUrl;
    }
}
