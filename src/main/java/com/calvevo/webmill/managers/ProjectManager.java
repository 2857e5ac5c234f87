/*
 * Table-style paging, counting and lookup by id for Project entities.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Project;

public interface ProjectManager extends TableManager<Project> {

}
