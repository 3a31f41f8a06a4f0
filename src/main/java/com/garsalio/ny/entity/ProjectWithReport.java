package com.garsalio.ny.entity;

/** A project with its unqualified reports (no member is read yet). */
public class ProjectWithReport {
}
