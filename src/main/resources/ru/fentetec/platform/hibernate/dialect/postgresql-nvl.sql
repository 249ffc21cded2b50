CREATE OR REPLACE FUNCTION nvl(anyelement, anyelement) RETURNS anyelement AS 'SELECT coalesce($1, $2)' LANGUAGE sql IMMUTABLE;
